/*
 * The kind of ad handler behind an AdType: a plain or a template banner or interstitial.
 */
package com.lt.sdk.base.model;

public enum AdInstType {
    Banner, Inters, TemplateBanner, TemplateInters
}
