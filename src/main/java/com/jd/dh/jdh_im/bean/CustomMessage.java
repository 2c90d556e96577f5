/*
 * Wraps a template-card message that maps to TemplateCardBean, adding a native id, display content
 * and the template's field map to the base header; reverse() builds a TemplateCardBean that
 * doReverse fills with base fields first, then card fields.
 */
package com.jd.dh.jdh_im.bean;

import java.util.HashMap;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.TemplateCardBean;

/**
 * 自定义模板消息
 */
public class CustomMessage extends BaseMessage {
    public String nativeId;
    /**自定义消息展现数据*/
    public String content;
    /**自定义消息模板所需的所有field映射关系*/
    public HashMap<String,Object> data;


    public CustomMessage(){}

    public CustomMessage(TemplateCardBean bean){
        super(bean);
        this.nativeId = bean.nativeId;
        this.content = bean.content;
        // data is the bean's own map, shared rather than copied, so changes made on either side
        // are visible on both.
        this.data = bean.data;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        super.doReverse(need);
        // Throws ClassCastException if need is not a TemplateCardBean; reverse() always passes
        // one.
        TemplateCardBean templateCardBean = ((TemplateCardBean) need);
        templateCardBean.content = content;
        templateCardBean.nativeId = nativeId;
        templateCardBean.data = data;
    }

    @Override
    public BaseMsgBean reverse() {
        TemplateCardBean bean = new TemplateCardBean();
        doReverse(bean);
        return bean;
    }



}
