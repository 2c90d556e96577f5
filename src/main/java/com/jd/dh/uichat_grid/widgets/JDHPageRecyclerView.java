/*
 * Lays out data items in pages of spanRow × spanColumn cells, using a custom grid layout manager
 * and snap helper. The page count and the selected page go to an optional dot indicator. Page-size
 * and page-select events come through the manager's listener. update recomputes the page count
 * from the adapter's list. currentPage (1-based) and totalPage are shared by the listener and
 * update, so the dots stay in step with the data.
 */
package com.jd.dh.uichat_grid.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.uichat_grid.adapter.JDHPageAdapter;
import com.jd.dh.uichat_grid.callback.JDHPageCallback;
import com.jd.dh.uichat_grid.manager.JDHGridLayoutManager;
import com.jd.dh.uichat_grid.manager.JDHGridSnapHelper;

import java.util.List;

public class JDHPageRecyclerView extends RecyclerView {
    private JDHPageAdapter mAdapter;
    private JDHGridLayoutManager mGridLayoutManager;

    /**
     * Defaults give one row of four, that is, 4 items per page.
     */
    private int spanRow = 1;
    private int spanColumn = 4;

    /**
     * currentPage counts from 1; onPageSelect converts the listener's 0-based position into it.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    private JDHPageIndicatorView mIndicatorView=null;

    public JDHPageRecyclerView(Context context){
        this(context,null);
    }

    public JDHPageRecyclerView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public JDHPageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        JDHGridSnapHelper gridSnapHelper=new JDHGridSnapHelper();
        gridSnapHelper.attachToRecyclerView(this);
        initView();
    }

    private void initView(){
        // setPageSize runs this again, which replaces the manager and its listener with new
        // objects.
        mGridLayoutManager=new JDHGridLayoutManager(spanRow,spanColumn,1);
        mGridLayoutManager.setPageListener(new JDHGridLayoutManager.PageListener() {

            @Override
            public void onPageSizeChanged(int currentSize) {
                // The indicator is null-checked because setIndicator may run after the manager is
                // created.
                if (mIndicatorView!=null){
                    mIndicatorView.initIndicator(currentSize);
                }
            }

            @Override
            public void onPageSelect(int position) {
                currentPage = position + 1;
                if (mIndicatorView!=null){
                    mIndicatorView.setSelectedPage(position);
                }
            }
        });
        setLayoutManager(mGridLayoutManager);
    }

    /**
     * 设置grid view对应行和列
     */
    public void setPageSize(int row, int column){
        // For example, setPageSize(0, 5) keeps 1 row and sets 5 columns.
        this.spanRow=row<=0?spanRow:row;
        this.spanColumn=column<=0?spanColumn:column;
        initView();
    }

    public void setChildItemHeight(int height){
        mGridLayoutManager.setChildHeight(height);
    }

    public void setIndicatorHeight(int height){
        mGridLayoutManager.setIndicatorHeight(height);
    }

    public void setAutoChangeHeight(boolean isAuto){
        mGridLayoutManager.setAutoChangeHeight(isAuto);
    }

    /**
     * 设置指示器
     */
    public void setIndicator(JDHPageIndicatorView view){
        this.mIndicatorView=view;
    }

    /**
     * 设置数据
     *
     * @param dataList grid view的数据
     * @param callback 每页数据展示的回调
     */
    public void setData(List<?> dataList, JDHPageCallback callback) {
        // totalPage is kept across new data, so update rebuilds the dots only when the page count
        // actually differs.
        mAdapter=new JDHPageAdapter(dataList,callback);
        setAdapter(mAdapter);
        update();
    }

    /**
     * 根据数据刷新页数与指示器
     */
    public void update(){
        // The double keeps the division from truncating: 9 items in a 2×4 grid give ceil(9/8.0) =
        // 2 pages, and an empty list gives 0.
        int pageCount= (int) Math.ceil(Double.valueOf(mAdapter.dataList.size())/(spanRow*spanColumn));
        if (pageCount != totalPage) {
            // The indicator is optional.
            if (mIndicatorView != null) {
                mIndicatorView.initIndicator(pageCount);
            }
            // For example, if there were 3 pages with page 3 shown and the data now fills 2,
            // currentPage becomes 2 and the view scrolls back by one width.
            if (pageCount < totalPage && currentPage == totalPage) {
                currentPage = pageCount;
                //如果之前选中最后一页，而删除数据之后，最大的页码数减少了，那么就将当前选中的页情况设置为最后一页，并复位。
                this.smoothScrollBy(-getWidth(), 0);
            }
            if (mIndicatorView != null) {
                // Converts to the indicator's 0-based index. With 0 pages, the index is -1, which
                // the indicator ignores.
                mIndicatorView.setSelectedPage(currentPage - 1);
            }

            totalPage = pageCount;
        }

        // Visibility is checked on every call, even when the page count has not changed.
        if (mIndicatorView == null) {
            return;
        }
        // A single page or none hides the dots but keeps their space.
        if (totalPage > 1) {
            mIndicatorView.setVisibility(VISIBLE);
        } else {
            mIndicatorView.setVisibility(INVISIBLE);
        }
    }
}
