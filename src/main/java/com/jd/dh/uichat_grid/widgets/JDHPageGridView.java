/*
 * Combines a paging grid and a row of page dots in one layout and routes every setting to one of
 * the two. The constructor inflates the layout and gives the grid its indicator. After that, the
 * grid rebuilds the dots when the page count changes and moves the highlight when the page
 * changes. Call setData before update, because update reads the adapter that setData creates. Call
 * setPageSize before the item-height, indicator-height and auto-height setters, because it
 * replaces the layout manager that those setters configure.
 */
package com.jd.dh.uichat_grid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.dh.uichat_grid.R;
import com.jd.dh.uichat_grid.callback.JDHPageCallback;

import java.util.List;

public class JDHPageGridView extends RelativeLayout {
    private JDHPageRecyclerView gridView;
    private JDHPageIndicatorView indicatorView;
    public JDHPageGridView(Context context){
        this(context,null);
    }

    public JDHPageGridView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public JDHPageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children, so the findViewById calls in
        // initView can find them.
        View.inflate(context,R.layout.jdh_page_grid_view,this);
        initView();
    }

    private void initView(){
        gridView=findViewById(R.id.jdh_page_grid_view);
        indicatorView=findViewById(R.id.jdh_page_grid_indicator);
        // From here on, the grid drives the indicator: it rebuilds the dots when the page count
        // changes and highlights the selected page.
        gridView.setIndicator(indicatorView);
    }

    /**
     * 设置grid view对应行和列
     */
    public void setPageSize(int row, int column){
        // Non-positive values keep the previous ones. This also creates a new layout manager, so
        // any item height, indicator height or auto-height set before it is lost.
        gridView.setPageSize(row,column);
    }

    /**
     * 设置数据
     *
     * @param dataList grid view的数据
     * @param callback 每页数据展示的回调
     */
    public void setData(List<?> dataList, JDHPageCallback callback) {
        // Each call creates a new adapter and recomputes the page count and the dots.
        gridView.setData(dataList,callback);
    }

    /**
     * 设置GridView的margin
     */
    public void setGridViewMargin(int left,int top,int right,int bottom){
        // The cast works only if the grid's parent in the inflated layout is a RelativeLayout; any
        // other parent throws ClassCastException.
        LayoutParams layoutParams= (LayoutParams) gridView.getLayoutParams();
        layoutParams.leftMargin=left;
        layoutParams.topMargin=top;
        layoutParams.rightMargin=right;
        layoutParams.bottomMargin=bottom;
        // Setting the params again triggers a new layout, so the changed margins take effect.
        gridView.setLayoutParams(layoutParams);
    }

    /**
     * 设置指示器子点的大小（正方形具体是width）
     */
    public void setIndicatorSize(int size){
        indicatorView.setDotSize(size,size);
    }

    /**
     * 设置指示器子点的大小（矩形具体是width*height）
     */
    public void setIndicatorSize(int width,int height){
        indicatorView.setDotSize(width,height);
    }

    /**
     * 设置指示器子点的margin
     */
    public void setIndicatorMargin(int margin){
        indicatorView.setMargins(margin);
    }

    /**
     * 设置是否根据每页的子view数量动态修改父布局的高度
     */
    public void setAutoChangeHeight(boolean isAuto){
        gridView.setAutoChangeHeight(isAuto);
    }

    /**
     * 设置指示器的被选中子点的背景图
     */
    public void setIndicatorSelectedRes(int res){
        indicatorView.setSelectedPageResource(res);
    }

    /**
     * 设置指示器的未选中子点的背景图
     */
    public void setIndicatorUnselectedRes(int res){
        indicatorView.setUnSelectedPageResource(res);
    }

    /**
     * 设置整个布局的高度
     */
    public void setViewHeight(int height){
        // getLayoutParams returns null until this view has been inflated into a parent or added to
        // one, so calling this earlier fails.
        ViewGroup.LayoutParams params=getLayoutParams();
        params.height=height;
        setLayoutParams(params);
    }

    /**
     * 设置指示器view是否显示【visible和invisible】
     */
    public void showIndicatorView(boolean isShow){
        // INVISIBLE keeps the indicator's space, so the grid does not shift when the dots are
        // hidden.
        indicatorView.setVisibility(isShow?VISIBLE:INVISIBLE);
    }

    /**
     * 设置每个子项的高度
     */
    public void setChildItemHeight(int height){
        gridView.setChildItemHeight(height);
    }

    /**
     * 设置指示器高度
     */
    public void setIndicatorViewHeight(int height){
        // The same height goes to both the layout manager and the indicator's own params, so the
        // two agree on it.
        gridView.setIndicatorHeight(height);
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        params.height=height;
        indicatorView.setLayoutParams(params);
    }

    /**
     * 页面更新UI
     */
    public void update(){
        // Throws if setData has not been called yet, because the grid reads its adapter's list.
        gridView.update();
    }

    /**
     * Notifies that the item at the given position has changed.
     */
    public void notifyItemChanged(int position){
        // Does nothing before setData, when no adapter exists.
        if (gridView.getAdapter()!=null){
            gridView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Notifies the attached child views that the data has changed. 用于同一数据源，但是数据源中的某个数据项的内容发生了改变
     */
    public void notifyItemChanged(){
        // Only the adapter is told; the page count and dots are recomputed only by update.
        if (gridView!=null&&gridView.getAdapter()!=null){
            gridView.getAdapter().notifyDataSetChanged();
        }
    }
}
