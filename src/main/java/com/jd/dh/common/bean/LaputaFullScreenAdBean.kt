/*
 * Immutable data model for a full-screen ad, holding image URLs, display-timing info, a jump link
 * and a nested layout style, with every dimension stored as a string.
 */
package com.jd.dh.common.bean

data class LaputaFullScreenAdBean(
    val closeImgUrl: String,
    val contentImgUrl: String,
    val contentInfo: ContentInfo,
    val id: String,
    val jumpLinkInfo: JumpLinkInfo,
    val style: Style,
    val type: String
) {
    /**
     * hour is the only nullable field in the whole model, so callers must handle its absence,
     * while day and showType are always present.
     */
    data class ContentInfo(
        val day: String,
        val showType: String,
        val hour: String?
    )

    data class JumpLinkInfo(
        val identityId: String,
        val linkType: String,
        val linkUrl: String,
        val routerUrl: String
    )

    data class Style(
        val adsImages: AdsImages,
        val bgColor: String,
        val closeImages: CloseImages,
        val `package`: Package
    ) {
        data class AdsImages(
            val borderRadius: List<String>,
            val height: String,
            val horizontalGap: String,
            val verticalGap: String,
            val width: String
        )

        data class CloseImages(
            val height: String,
            val horizontalGap: String,
            val verticalGap: String,
            val width: String
        )

        /**
         * Package is referenced by the Style property named package, which Kotlin reserves as a
         * keyword, so that property needs backticks.
         */
        data class Package(
            val height: String,
            val width: String
        )
    }
}
