/*
 * Holds String styling values (font names, sizes, colors and one image name) by extending
 * MZBrandCommon with a field and a getter and setter for each. The fields form groups by prefix:
 * quick search, KC logo, home page heading, help icon, recent entries and results. Because the
 * fields are public, code can read or write them directly as well as through the accessors, and
 * both routes reach the same field. Nothing is parsed or validated, and each field is null until
 * it is assigned.
 */
package com.selvimex.domain.branding;

/**
 * No constructor is declared; the implicit one calls MZBrandCommon's no-arg constructor and leaves
 * every field below null.
 */
public class MZKnowledgeCenterBrandProperties extends MZBrandCommon{
    /**
     * Public fields make the accessors optional: assigning obj.quickSearchValueColor = "x" and
     * calling setQuickSearchValueColor("x") store to the same place, and getQuickSearchValueColor
     * then returns "x" either way.
     */
    public String quickSearchValueColor;

    public String quickSearchValueSize;

    /**
     * polygonImgName is the only field here ending in ImgName; every other field ends in Name,
     * Size or Color tied to a font, heading, icon or label.
     */
    public String polygonImgName;

    /**
     * The three KC fields begin with capitals, but their setters take a parameter with the very
     * same name and assign through this.
     */
    public String KCLogoFontName;

    public String KCLogoFontSize;

    public String KCLogoFontColor;

    /**
     * Size fields are Strings, so a value like "18" is kept as that text; no unit or range is
     * checked.
     */
    public String homePageHeadingSize;

    public String homePageHeadingColor;

    public String helpIconFontSize;

    public String helpIconFontColor;

    public String helpIconFontName;

    public String quickSearchFontName;

    public String quickSearchFontColor;

    public String quickSearchFontSize;

    /**
     * recentsHeading uses the prefix recents while the title and subtitle fields use recent, and
     * each accessor name keeps its field's spelling.
     */
    public String recentsHeadingColor;

    public String recentsHeadingSize;

    public String recentTitleIconSize;

    public String recentTitleIconColor;

    public String recentTitleNameSize;

    public String recentTitleNameColor;

    public String recentSubTitleNameSize;

    public String recentSubTitleNameColor;

    /**
     * Each result part (title icon, title label, summary, details) has a Size and a Color field;
     * setting one member of a pair leaves the other untouched.
     */
    public String resultTitleIconSize;

    public String resultTitleIconColor;

    public String resultTitleLabelSize;

    public String resultTitleLabelColor;

    public String resultSummaryLabelSize;

    public String resultSummaryLabelColor;

    public String resultDetailsLabelSize;

    public String resultDetailsLabelColor;

    /**
     * Getters return the stored reference as is, which is null until a setter or a direct
     * assignment fills it.
     */
    public String getQuickSearchValueColor() {
        return quickSearchValueColor;
    }

    /**
     * Setters overwrite unconditionally, so passing null clears the field.
     */
    public void setQuickSearchValueColor(String quickSearchValueColor) {
        this.quickSearchValueColor = quickSearchValueColor;
    }

    public String getQuickSearchValueSize() {
        return quickSearchValueSize;
    }

    public void setQuickSearchValueSize(String quickSearchValueSize) {
        this.quickSearchValueSize = quickSearchValueSize;
    }

    public String getPolygonImgName() {
        return polygonImgName;
    }

    public void setPolygonImgName(String polygonImgName) {
        this.polygonImgName = polygonImgName;
    }

    public String getKCLogoFontName() {
        return KCLogoFontName;
    }

    /**
     * The parameter has exactly the field's name, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setKCLogoFontName(String KCLogoFontName) {
        this.KCLogoFontName = KCLogoFontName;
    }

    public String getKCLogoFontSize() {
        return KCLogoFontSize;
    }

    public void setKCLogoFontSize(String KCLogoFontSize) {
        this.KCLogoFontSize = KCLogoFontSize;
    }

    public String getKCLogoFontColor() {
        return KCLogoFontColor;
    }

    public void setKCLogoFontColor(String KCLogoFontColor) {
        this.KCLogoFontColor = KCLogoFontColor;
    }

    public String getHomePageHeadingSize() {
        return homePageHeadingSize;
    }

    public void setHomePageHeadingSize(String homePageHeadingSize) {
        this.homePageHeadingSize = homePageHeadingSize;
    }

    public String getHomePageHeadingColor() {
        return homePageHeadingColor;
    }

    public void setHomePageHeadingColor(String homePageHeadingColor) {
        this.homePageHeadingColor = homePageHeadingColor;
    }

    public String getHelpIconFontSize() {
        return helpIconFontSize;
    }

    public void setHelpIconFontSize(String helpIconFontSize) {
        this.helpIconFontSize = helpIconFontSize;
    }

    public String getHelpIconFontColor() {
        return helpIconFontColor;
    }

    public void setHelpIconFontColor(String helpIconFontColor) {
        this.helpIconFontColor = helpIconFontColor;
    }

    public String getHelpIconFontName() {
        return helpIconFontName;
    }

    public void setHelpIconFontName(String helpIconFontName) {
        this.helpIconFontName = helpIconFontName;
    }

    public String getQuickSearchFontName() {
        return quickSearchFontName;
    }

    public void setQuickSearchFontName(String quickSearchFontName) {
        this.quickSearchFontName = quickSearchFontName;
    }

    public String getQuickSearchFontColor() {
        return quickSearchFontColor;
    }

    public void setQuickSearchFontColor(String quickSearchFontColor) {
        this.quickSearchFontColor = quickSearchFontColor;
    }

    /**
     * Quick search has both a font set (name, color, size) and a separate value color and size;
     * the two sets are independent fields.
     */
    public String getQuickSearchFontSize() {
        return quickSearchFontSize;
    }

    public void setQuickSearchFontSize(String quickSearchFontSize) {
        this.quickSearchFontSize = quickSearchFontSize;
    }

    public String getRecentsHeadingColor() {
        return recentsHeadingColor;
    }

    public void setRecentsHeadingColor(String recentsHeadingColor) {
        this.recentsHeadingColor = recentsHeadingColor;
    }

    public String getRecentsHeadingSize() {
        return recentsHeadingSize;
    }

    public void setRecentsHeadingSize(String recentsHeadingSize) {
        this.recentsHeadingSize = recentsHeadingSize;
    }

    public String getRecentTitleIconSize() {
        return recentTitleIconSize;
    }

    public void setRecentTitleIconSize(String recentTitleIconSize) {
        this.recentTitleIconSize = recentTitleIconSize;
    }

    public String getRecentTitleIconColor() {
        return recentTitleIconColor;
    }

    public void setRecentTitleIconColor(String recentTitleIconColor) {
        this.recentTitleIconColor = recentTitleIconColor;
    }

    public String getRecentTitleNameSize() {
        return recentTitleNameSize;
    }

    public void setRecentTitleNameSize(String recentTitleNameSize) {
        this.recentTitleNameSize = recentTitleNameSize;
    }

    public String getRecentTitleNameColor() {
        return recentTitleNameColor;
    }

    public void setRecentTitleNameColor(String recentTitleNameColor) {
        this.recentTitleNameColor = recentTitleNameColor;
    }

    public String getRecentSubTitleNameSize() {
        return recentSubTitleNameSize;
    }

    public void setRecentSubTitleNameSize(String recentSubTitleNameSize) {
        this.recentSubTitleNameSize = recentSubTitleNameSize;
    }

    public String getRecentSubTitleNameColor() {
        return recentSubTitleNameColor;
    }

    public void setRecentSubTitleNameColor(String recentSubTitleNameColor) {
        this.recentSubTitleNameColor = recentSubTitleNameColor;
    }

    public String getResultTitleIconSize() {
        return resultTitleIconSize;
    }

    public void setResultTitleIconSize(String resultTitleIconSize) {
        this.resultTitleIconSize = resultTitleIconSize;
    }

    public String getResultTitleIconColor() {
        return resultTitleIconColor;
    }

    public void setResultTitleIconColor(String resultTitleIconColor) {
        this.resultTitleIconColor = resultTitleIconColor;
    }

    public String getResultTitleLabelSize() {
        return resultTitleLabelSize;
    }

    public void setResultTitleLabelSize(String resultTitleLabelSize) {
        this.resultTitleLabelSize = resultTitleLabelSize;
    }

    public String getResultTitleLabelColor() {
        return resultTitleLabelColor;
    }

    public void setResultTitleLabelColor(String resultTitleLabelColor) {
        this.resultTitleLabelColor = resultTitleLabelColor;
    }

    public String getResultSummaryLabelSize() {
        return resultSummaryLabelSize;
    }

    public void setResultSummaryLabelSize(String resultSummaryLabelSize) {
        this.resultSummaryLabelSize = resultSummaryLabelSize;
    }

    public String getResultSummaryLabelColor() {
        return resultSummaryLabelColor;
    }

    public void setResultSummaryLabelColor(String resultSummaryLabelColor) {
        this.resultSummaryLabelColor = resultSummaryLabelColor;
    }

    public String getResultDetailsLabelSize() {
        return resultDetailsLabelSize;
    }

    public void setResultDetailsLabelSize(String resultDetailsLabelSize) {
        this.resultDetailsLabelSize = resultDetailsLabelSize;
    }

    public String getResultDetailsLabelColor() {
        return resultDetailsLabelColor;
    }

    /**
     * This is the last setter; it returns void like the rest, so setter calls cannot be chained.
     */
    public void setResultDetailsLabelColor(String resultDetailsLabelColor) {
        this.resultDetailsLabelColor = resultDetailsLabelColor;
    }
}
