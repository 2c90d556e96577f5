/*
 * Builds the agreement texts shown for user consent as SpannableStringBuilders, with each document
 * title in orange and clickable. Both builders join fixed fragments and then attach spans at
 * offsets summed from the fragment lengths. Editing a fragment's text shifts the later spans by
 * itself, but the append order and the offset sums must stay in step. createFirstServiceAgreement
 * opens each document in PrivacyWebActivity. createServiceAgreement asks BerlinServerConfig for a
 * link and passes it to BerlinOpenApp, falling back to a built-in link. The TextView showing the
 * result needs a movement method such as LinkMovementMethod for the ClickableSpans to get clicks.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.base.PrivacyWebActivity;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.health.berlinlib.tool.serverconfig.BerlinServerConfig;

public class PrivacyTextUtils {

    /**
     * The text is an intro, the privacy-policy title, the connector "与", the service-agreement
     * title, the liability-insurance title, then a closing sentence.
     */
    public static SpannableStringBuilder createFirstServiceAgreement(Context context) {
        SpannableStringBuilder stringBuilder;
        String servicePolicy = "关于您个人信息的相关问题，详见";
        String privatePolicy = "《京东宠物医生隐私政策》";
        String inch = "与";
        String service = "《京东宠物医生服务协议》";
        String insurance = "《医责险协议》";
        String rest = "全文，请您认真阅读并充分理解，如您同意我们的政策内容，请同意并继续使用本软件。我们会不断完善技术和安全管理，保护您的个人信息。";
        stringBuilder = new SpannableStringBuilder();

        // With lengths 15, 12, 1, 12 and 7, the titles sit at privacy [15, 27), service [28, 40)
        // and insurance [40, 47). The connector at 27 stays plain.
        stringBuilder.append(servicePolicy).append(privatePolicy).append(inch).append(service).append(insurance).append(rest);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                PrivacyWebActivity.start(context.getApplicationContext(), "JDH宠物医生隐私政策", PrivateDomainConfig.PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length(), servicePolicy.length() + privatePolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")),
                servicePolicy.length(), servicePolicy.length() + privatePolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                PrivacyWebActivity.start(context.getApplicationContext(), "京东互联网宠物医院用户服务协议", PrivateDomainConfig.SERVICE_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length() + privatePolicy.length() + inch.length(), servicePolicy.length() + privatePolicy.length() + inch.length() + service.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")), servicePolicy.length() + privatePolicy.length() + inch.length(), servicePolicy.length() + privatePolicy.length() + inch.length() + service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                PrivacyWebActivity.start(context.getApplicationContext(), "用户授权须知", PrivateDomainConfig.MEDICAL_LIABILITY_INSURANCE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length() + privatePolicy.length() + inch.length() + service.length(), servicePolicy.length() + privatePolicy.length() + inch.length() + service.length()+insurance.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")), servicePolicy.length() + privatePolicy.length() + inch.length() + service.length(), servicePolicy.length() + privatePolicy.length() + inch.length() + service.length()+insurance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * A shorter consent line: "我已阅读并同意" followed by the service, privacy and insurance titles with
     * no separators. Unlike the first builder, service comes before privacy.
     */
    public static SpannableStringBuilder createServiceAgreement(Context context) {
        SpannableStringBuilder stringBuilder;
        String servicePolicy = "我已阅读并同意";
        String service = "《京东宠物医生服务协议》";
        String privatePolicy = "《京东宠物医生隐私政策》";
        String insurance = "《医责险协议》";
        stringBuilder = new SpannableStringBuilder();

        // With lengths 7, 12, 12 and 7, the spans are service [7, 19), privacy [19, 31) and
        // insurance [31, 38), running to the end of the text.
        stringBuilder.append(servicePolicy).append(service).append(privatePolicy).append(insurance);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                String url = BerlinServerConfig.getInstance().fetchServerStringConfig("accountConfig", "userAgreementUrl", "url");
                if (TextUtils.isEmpty(url)){
                    url = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" +PrivateDomainConfig.SERVICE_AGREEMENT + "\"}";
                }
                // Opens with the caller's context, not the application context as in the first
                // builder.
                BerlinOpenApp.getInstance().openApp(context,url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length(), servicePolicy.length() + service.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")),
                servicePolicy.length(), servicePolicy.length() + service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                String url = BerlinServerConfig.getInstance().fetchServerStringConfig("accountConfig", "privacyAgreementUrl", "url");
                if (TextUtils.isEmpty(url)){
                    url = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" +PrivateDomainConfig.PRIVACY_POLICY + "\"}";
                }
                BerlinOpenApp.getInstance().openApp(context,url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length() + service.length(), servicePolicy.length() + privatePolicy.length() + service.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")), servicePolicy.length() + service.length(), servicePolicy.length() + privatePolicy.length()+service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //这里只做逻辑处理，处理完成后去改变显示样式
                String url = BerlinServerConfig.getInstance().fetchServerStringConfig("accountConfig", "medicalLiabilityinsurance", "url");
                if (TextUtils.isEmpty(url)){
                    url = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" +PrivateDomainConfig.MEDICAL_LIABILITY_INSURANCE + "\"}";
                }
                BerlinOpenApp.getInstance().openApp(context,url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, servicePolicy.length() + service.length() + privatePolicy.length(), servicePolicy.length() + privatePolicy.length() + service.length()+insurance.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span uses the same [31, 38) range as the clickable span just above it.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB135")), servicePolicy.length() + service.length() + privatePolicy.length(), servicePolicy.length() + privatePolicy.length() + service.length()+insurance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }
}
