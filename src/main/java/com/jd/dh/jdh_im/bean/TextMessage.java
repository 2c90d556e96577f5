/*
 * Wraps a text message that mirrors TextMsgBean, adding content, @-mentions, revoke time,
 * translation text and states, chat params, render data and card actions to the base header. The
 * bean constructor and doReverse copy the same set of fields in opposite directions, turning each
 * AtUser and the ChatParam into new objects of the other type while passing the action map by
 * reference. reverse() creates the TextMsgBean for doReverse to fill. TranslateState and
 * UITranslateState define the int codes for the two translation state fields.
 */
package com.jd.dh.jdh_im.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.TextMsgBean;

/**
 * 文本消息参数
 */
public class TextMessage extends BaseMessage {
    /**
     * Neither this field nor textLinks is read or written by the conversion methods, so both stay
     * on this object only.
     */
    public boolean isShowLinkDesc;
    public List<TextLink> textLinks;
    /**
     * 文本消息内容
     */
    public String content;
    /**
     * 被@的用户信息
     */
    public ArrayList<AtUser> atUsers;
    /**
     * 撤回功能，消息发出后的失效时间戳
     */
    public long revokeTime;

    /**
     * 原有语言
     */
    public String orgLanguage;

    /**
     * 内容翻译
     */
    public String translate;

    /**
     * 翻译语言
     */
    public String trLanguage;

    /**
     * 相关参数
     */
    public ChatParam param;

    /**
     * 多媒体影音渲染
     */
    public String render;

    /**
     * 卡片action列表
     */
    public HashMap<String, Object> action;

    /**
     * 翻译
     * {@link TranslateState}
     */
    public int translateState;

    /**
     * UI的翻译状态
     * {@link UITranslateState}
     */
    public int uiTranslateState;
    /**
     * Transient display text: copied by reference during conversion, but dropped by Java
     * serialization.
     */
    public transient CharSequence contentShow;
    public transient CharSequence translateShow;


    public TextMessage() {
    }

    public TextMessage(TextMsgBean bean) {
        super(bean);
        this.content = bean.content;
        // A null list stays null; a present list, even an empty one, becomes a new ArrayList with
        // one converted AtUser per entry, in the same order.
        if (bean.atUsers != null) {
            this.atUsers = new ArrayList<>();
            if (!bean.atUsers.isEmpty()) {
                for (jd.jszt.chatmodel.bean.AtUser atUser : bean.atUsers) {
                    this.atUsers.add(new AtUser(atUser));
                }
            }
        }
        this.revokeTime = bean.revokeTime;
        this.orgLanguage = bean.orgLanguage;
        this.translate = bean.translate;
        this.trLanguage = bean.trLanguage;
        this.translateState = bean.translateState;
        this.uiTranslateState = bean.uiTranslateState;
        if (bean.param != null) {
            this.param = new ChatParam(bean.param);
        }
        this.render = bean.render;
        // A non-null but empty map becomes a fresh empty HashMap, while a map with, say, two
        // entries is taken by reference and shared with the bean rather than copied.
        if (bean.action != null) {
            this.action = new HashMap<>();
            if (!bean.action.isEmpty()) {
                this.action = bean.action;
            }
        }
        this.contentShow = bean.contentShow;
        this.translateShow = bean.translateShow;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        super.doReverse(need);
        TextMsgBean textMsgBean = (TextMsgBean) need;
        textMsgBean.content = content;
        // Mirrors the constructor: each AtUser becomes a new chatmodel AtUser, and a null list
        // leaves the bean's atUsers unchanged.
        if (this.atUsers != null) {
            textMsgBean.atUsers = new ArrayList<>();
            if (!this.atUsers.isEmpty()) {
                for (AtUser atUser : this.atUsers) {
                    textMsgBean.atUsers.add(atUser.attachParams());
                }
            }
        }
        textMsgBean.revokeTime = revokeTime;
        textMsgBean.orgLanguage = orgLanguage;
        textMsgBean.translate = translate;
        textMsgBean.trLanguage = trLanguage;
        textMsgBean.translateState = translateState;
        textMsgBean.uiTranslateState = uiTranslateState;
        if (this.param != null) {
            textMsgBean.param = param.attachParams();
        }
        textMsgBean.render = render;
        // Same rule as the constructor: an empty map yields a new HashMap, a non-empty one is
        // shared, and null leaves the bean's action as it was.
        if (action != null) {
            if (!action.isEmpty()) {
                textMsgBean.action = action;
            } else {
                textMsgBean.action = new HashMap<>();
            }
        }
        textMsgBean.contentShow = this.contentShow;
        textMsgBean.translateShow = this.translateShow;
    }

    @Override
    public BaseMsgBean reverse() {
        TextMsgBean bean = new TextMsgBean();
        doReverse(bean);
        return bean;
    }

    /**
     * Codes stored in translateState; the field is copied as a plain int, and nothing in these
     * classes checks its range.
     */
    public interface TranslateState {
        /**
         * 未请求翻译状态
         */
        int TRANSLATE_NONE = 0;
        /**
         * 翻译成功
         */
        int TRANSLATE_SUCCESS = 1;
        /**
         * 正在翻译
         */
        int TRANSLATE_LOADING = 2;
        /**
         * 翻译失败
         */
        int TRANSLATE_FAILURE = 3;
    }

    /**
     * Codes for uiTranslateState, which differ from TranslateState: loading is 2 in both, but
     * failure is 3 there and 4 here, so the two sets must not be mixed.
     */
    public interface UITranslateState {
        /**
         * 默认隐藏翻译布局
         */
        int TRANSLATE_HIDE = 0;
        /**
         * 显示翻译布局
         */
        int TRANSLATE_SHOW = 1;
        /**
         * 正在翻译
         */
        int TRANSLATE_LOADING = 2;
        /**
         * 翻译未完成，显示重新加载布局
         */
        int TRANSLATE_RELOAD = 3;
        /**
         * 翻译失败
         */
        int TRANSLATE_FAILURE = 4;
    }
}
