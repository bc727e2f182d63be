/*
 * Applies one shared, statically held ComponentStyle to Android form widgets. Title labels get the
 * title text color and size, and value fields get the value color and size. Marker views such as
 * required, date, lookup, catalog, phone and email icons get an icon string, color, size and the
 * caller's typeface. Every method reads the static componentStyle field at call time, so it must
 * be assigned before views are styled, and reassigning it affects only later calls. When it is
 * null, no method touches any view. Style values arrive as strings parsed by Color.parseColor and
 * Float.parseFloat, so a malformed entry throws and ends the rest of that call.
 */
package com.selvimex.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvimex.style.ComponentStyle;
import com.selvimex.style.StyleItem;

/**
 * This class have methods to set Style to different types of components.
 */
public class MZStyleUtils {
    /**
     * ComponentStyle Object.
     */
    public static ComponentStyle componentStyle;
    /**
     * customFont.
     */
    public static Typeface customFont = Typeface.DEFAULT;

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param titleTxt   value field.
     * @param titleName  title.
     * @param customfont customfont
     * @param required   required icon
     */
    public static void loadTitleValueStyle(EditText titleTxt, TextView titleName, Typeface customfont, TextView required) {

        // When no style has been loaded, the method returns at once and every view keeps the
        // color, size and text it got from its layout.
        if (componentStyle != null) {

            // Title styling needs both a title section and a title view; passing null for
            // titleName styles only the value field and the marker.
            if (componentStyle.getTitle() != null) {
                if (titleName != null) {
                    // Color.parseColor accepts strings such as "#FF0000" (opaque red) or
                    // "#80FF0000" (alpha byte first). An unrecognized string throws
                    // IllegalArgumentException, and the value and icon blocks below then never
                    // run.
                    titleName.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    // setTextSize(float) reads the number as scaled pixels, so a font size of "14"
                    // gives 14sp, which follows the user's font-scale setting. A null or
                    // non-numeric size makes Float.parseFloat throw.
                    titleName.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // A caller whose argument has static type EditText gets this overload rather than the
            // TextView one, because Java picks the most specific parameter type at compile time.
            // Both apply the same value style, so either choice gives the same look.
            if (componentStyle.getValue() != null && titleTxt != null) {
                titleTxt.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                titleTxt.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            // Icons are looked up by exact key. Only the "requiredIcon" entry is read here, so a
            // style with other icons but no "requiredIcon" leaves the marker as laid out.
            if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
                if (required != null) {
                    required.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                    required.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                    // The marker's text becomes the icon entry's string, and which glyph is drawn
                    // for it depends on the typeface set on the next line.
                    required.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                    // customfont goes only to the marker; the title and value views keep whatever
                    // typeface they already had.
                    required.setTypeface(customfont);
                }
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param memoField    rating bar.
     * @param memoTitle    title.
     * @param customfont   customfont
     * @param requiredIcon requiredIcon
     */
    public static void loadTitleValueStyle(RatingBar memoField, TextView memoTitle, Typeface customfont, TextView requiredIcon) {

        // This overload has no value block: only the title and the required marker receive style.
        if (componentStyle != null) {

            // Title color and size come from the same title section that the other overloads use,
            // so every component's label looks alike.
            if (componentStyle.getTitle() != null) {
                if (memoTitle != null) {
                    memoTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    memoTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // Same "requiredIcon" lookup as the other overloads, with the view null-checked before
            // use so null can be passed for a component without a marker.
            if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
                if (requiredIcon != null) {
                    requiredIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                    requiredIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                    requiredIcon.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                    // The typeface is applied after the text, which ends with the same result as
                    // setting it first.
                    requiredIcon.setTypeface(customfont);
                }
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param textView     textView.
     * @param title        title.
     * @param customfont   customfont
     * @param requiredIcon requiredIcon
     */
    public static void loadTitleValueStyle(TextView textView, TextView title, Typeface customfont, TextView requiredIcon) {

        // This is the general overload for TextView values; calls pass here when the value's
        // static type is TextView rather than EditText.
        if (componentStyle != null) {

            // The section and the view are checked in one condition here, which behaves the same
            // as the nested checks in the other overloads.
            if (componentStyle.getTitle() != null && title != null) {
                title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }
            // A missing value section or a null textView skips only this block; the marker block
            // below still runs.
            if (componentStyle.getValue() != null && textView != null) {
                textView.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                textView.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            // All three conditions must hold, so a missing icons map, a missing "requiredIcon"
            // entry or a null marker view each leave the marker untouched.
            if (componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null && requiredIcon != null) {
                requiredIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                requiredIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                requiredIcon.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                requiredIcon.setTypeface(customfont);
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param title        title.
     * @param customfont   customfont
     * @param requiredIcon requiredIcon
     */
    public static void loadTitleValueStyle(TextView title, Typeface customfont, TextView requiredIcon) {

        // This title-only overload suits components that show a label and marker without a styled
        // value.
        if (componentStyle != null) {

            // Parsing order matters: a bad title color throws before the size is read, and the
            // marker block is then skipped as well.
            if (componentStyle.getTitle() != null && title != null) {
                title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }

            // Same marker rule as the other overloads: all of the style map, the entry and the
            // view must be present.
            if (componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null && requiredIcon != null) {
                requiredIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                requiredIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                requiredIcon.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                requiredIcon.setTypeface(customfont);
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param required          required icon.
     * @param title             title.
     * @param iconImageTextView dropdown icon.
     * @param typeface          icon font.
     */
    public static void loadCatalogStyle(TextView required, TextView title, TextView iconImageTextView,
                                        Typeface typeface) {
        // The size() check means an empty icons map skips this block exactly like a missing key.
        // Each of the three blocks repeats the componentStyle null check, so with no style loaded
        // none of them runs.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().size() > 0 && componentStyle.getIcons().get("requiredIcon") != null) {
            if (required != null) {
                // A bad icon color here throws before the catalog icon and the title are styled,
                // because the blocks run in sequence.
                required.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                required.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                required.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                required.setTypeface(typeface);
            }
        }
        // The "catalogIcon" entry is independent of "requiredIcon"; either may be absent without
        // affecting the other block.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().size() > 0 && componentStyle.getIcons().get("catalogIcon") != null) {
            if (iconImageTextView != null) {
                iconImageTextView.setTextColor(Color.parseColor(componentStyle.getIcons().get("catalogIcon").getIconColor()));
                iconImageTextView.setTextSize(Float.parseFloat(componentStyle.getIcons().get("catalogIcon").getFontSize()));
                // Here the typeface is set before the text, the reverse of the required block;
                // both orders end with the same glyph on screen.
                iconImageTextView.setTypeface(typeface);
                iconImageTextView.setText(componentStyle.getIcons().get("catalogIcon").getIcon());
            }
        }
        // The title is styled last, so it keeps its layout style whenever an icon entry above
        // fails to parse.
        if (componentStyle != null && componentStyle.getTitle() != null) {
            if (title != null) {
                title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param required   required icon.
     * @param title      title.
     * @param title1     value field.
     * @param imageText  lookup icon.
     * @param customfont icon font.
     */
    public static void loadLookUpStytle(TextView required, TextView title, EditText title1, TextView imageText, Typeface customfont) {
        // Unlike the overloads above, no view is null-checked in this method. Every view whose
        // style section or icon entry exists must be non-null, or a NullPointerException stops the
        // call.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
            required.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            required.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            required.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            required.setTypeface(customfont);
        }

        // The label takes the title section; a missing title section leaves it but still lets the
        // value and lookup blocks run.
        if (componentStyle != null && componentStyle.getTitle() != null) {
            title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }
        // title1 is the editable value field and takes the value style, not the title style.
        if (componentStyle != null && componentStyle.getValue() != null) {
            title1.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            title1.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
        // The "lookUpIcon" entry is also read for the contact search icon, so both components show
        // the same lookup glyph.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("lookUpIcon") != null) {
            imageText.setTextColor(Color.parseColor(componentStyle.getIcons().get("lookUpIcon").getIconColor()));
            imageText.setTextSize(Float.parseFloat(componentStyle.getIcons().get("lookUpIcon").getFontSize()));
            imageText.setTypeface(customfont);
            imageText.setText(componentStyle.getIcons().get("lookUpIcon").getIcon());
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param title1     title.
     * @param title2     value.
     * @param calendar   date icon.
     * @param required   required icon.
     * @param customfont icon font.
     */
    public static void loadDateStyle(TextView title1, TextView title2, TextView calendar, TextView required, Typeface customfont) {

        // As in the lookup method, views are used without null checks. required, calendar, title1
        // and title2 must all be non-null whenever their matching style part exists.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
            required.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            required.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            required.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            required.setTypeface(customfont);
        }
        // The calendar marker reads the "dateIcon" entry; with the required block above, a date
        // field can show two icons from one icon map.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("dateIcon") != null) {
            calendar.setTextColor(Color.parseColor(componentStyle.getIcons().get("dateIcon").getIconColor()));
            calendar.setTextSize(Float.parseFloat(componentStyle.getIcons().get("dateIcon").getFontSize()));
            calendar.setText(componentStyle.getIcons().get("dateIcon").getIcon());
            calendar.setTypeface(customfont);
        }
        // title1 is the label and takes the title section.
        if (componentStyle != null && componentStyle.getTitle() != null) {
            title1.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            title1.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }
        // title2 is the shown date value and takes the value section, the same color and size as
        // other value fields.
        if (componentStyle != null && componentStyle.getValue() != null) {
            title2.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            title2.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }

    }

    /**
     * This Method is to set different types of style to the checkBox.
     *
     * @param check checkBox.
     */
    public static void loadCheckBoxStyle(CheckBox check) {
        // The checkbox's own label text takes the value style, not the title style. check must be
        // non-null when a value section exists.
        if (componentStyle != null && componentStyle.getValue() != null) {
            check.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            check.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param title                title.
     * @param emailAddressTextView emailValue
     * @param contactPhoneTxt      phoneValue
     * @param phoneReqTxt          phoneIcon
     * @param emailReqTxt          emailIcon
     * @param customfont           customfont
     */
    public static void loadAddressStyle(TextView title, TextView emailAddressTextView, TextView contactPhoneTxt, TextView phoneReqTxt, TextView emailReqTxt, Typeface customfont) {
        // Views are not null-checked: title, both value views and both icon views must be non-null
        // whenever their style part is present.
        if (componentStyle != null) {
            if (componentStyle.getTitle() != null) {
                title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }
            // phoneReqTxt shows the "phoneIcon" entry, not "requiredIcon", so its glyph, color and
            // size follow the phone icon settings.
            if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("phoneIcon") != null) {
                phoneReqTxt.setTextColor(Color.parseColor(componentStyle.getIcons().get("phoneIcon").getIconColor()));
                phoneReqTxt.setTextSize(Float.parseFloat(componentStyle.getIcons().get("phoneIcon").getFontSize()));
                phoneReqTxt.setTypeface(customfont);
                phoneReqTxt.setText(componentStyle.getIcons().get("phoneIcon").getIcon());
            }
            // emailReqTxt reads "emailIcon" in the same way; each icon block runs only when its
            // own key is present.
            if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("emailIcon") != null) {
                emailReqTxt.setTextColor(Color.parseColor(componentStyle.getIcons().get("emailIcon").getIconColor()));
                emailReqTxt.setTextSize(Float.parseFloat(componentStyle.getIcons().get("emailIcon").getFontSize()));
                emailReqTxt.setTypeface(customfont);
                emailReqTxt.setText(componentStyle.getIcons().get("emailIcon").getIcon());
            }
            // The email and phone values share one value section. The two checks test the same
            // condition, so either both are styled or neither is.
            if (componentStyle.getValue() != null) {
                emailAddressTextView.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                emailAddressTextView.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            if (componentStyle.getValue() != null) {
                contactPhoneTxt.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                contactPhoneTxt.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
        }
    }

    /**
     * This Method is to set different types of style to the title and value fields.
     *
     * @param required      required icon.
     * @param title         contact title.
     * @param contactName   contact name field.
     * @param searchIcon    lookup icon.
     * @param emailTextView email value.
     * @param phoneTextView phone value.
     * @param phoneIcon     phone icon.
     * @param emailIcon     email icon.
     * @param customfont    icon font.
     */
    public static void loadContactStytle(TextView required, TextView title, EditText contactName, TextView searchIcon, TextView emailTextView, TextView phoneTextView, TextView phoneIcon, TextView emailIcon, Typeface customfont) {

        // All nine views are used without null checks, so each must be non-null whenever its style
        // section or icon entry exists.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
            required.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            required.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            required.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            required.setTypeface(customfont);
        }

        // The contact title uses the same title section as every other component's label.
        if (componentStyle != null && componentStyle.getTitle() != null) {
            title.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            title.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }
        // The editable contact name takes the value section, like the email and phone values
        // further down.
        if (componentStyle != null && componentStyle.getValue() != null) {
            contactName.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            contactName.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
        // The search icon reads "lookUpIcon", the same key as the lookup component, so both
        // components share one glyph and color.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("lookUpIcon") != null) {
            searchIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("lookUpIcon").getIconColor()));
            searchIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("lookUpIcon").getFontSize()));
            searchIcon.setTypeface(customfont);
            searchIcon.setText(componentStyle.getIcons().get("lookUpIcon").getIcon());
        }
        // The phone and email icons use the same keys as the address method, so a change to those
        // entries restyles both components.
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("phoneIcon") != null) {
            phoneIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("phoneIcon").getIconColor()));
            phoneIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("phoneIcon").getFontSize()));
            phoneIcon.setTypeface(customfont);
            phoneIcon.setText(componentStyle.getIcons().get("phoneIcon").getIcon());
        }
        if (componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("emailIcon") != null) {
            emailIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("emailIcon").getIconColor()));
            emailIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("emailIcon").getFontSize()));
            emailIcon.setTypeface(customfont);
            emailIcon.setText(componentStyle.getIcons().get("emailIcon").getIcon());
        }
        // The email and phone values are styled last; a bad icon entry above leaves them with
        // their layout style.
        if (componentStyle != null && componentStyle.getValue() != null) {
            emailTextView.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            emailTextView.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
        if (componentStyle != null && componentStyle.getValue() != null) {
            phoneTextView.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            phoneTextView.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
    }

    /**
     * This Method is to set different types of style to the discount and tax fields.
     *
     * @param percentageLbl          percentage label.
     * @param discPercentage         discount percentage.
     * @param discValue              discount amount.
     * @param textValue              tax amount.
     * @param adjustedTxt            total adjusted amount label.
     * @param adjustedtotalValue     total adjusted amount value.
     * @param txtDiscount            discount label.
     * @param txtTax                 tax label.
     * @param txtDiscPercentIcon     discount percent icon.
     * @param txtTotalAmount         total amount.
     * @param txtTotalAmountLessDisc total amount less discount.
     * @param txtTotalAmountWithDisc total amount with discount.
     */
    public static void loadDiscountTaxStyle(TextView percentageLbl, EditText discPercentage, EditText discValue,
                                            EditText textValue, TextView adjustedTxt, TextView adjustedtotalValue,
                                            TextView txtDiscount, TextView txtTax, TextView txtDiscPercentIcon,
                                            TextView txtTotalAmount, TextView txtTotalAmountLessDisc,
                                            TextView txtTotalAmountWithDisc) {
        // Every view here is null-checked, so callers may pass null for fields a given screen does
        // not show.
        if (componentStyle != null) {

            // The first four views, the percentage label and the three editable amounts, take the
            // value style.
            if (componentStyle.getValue() != null && percentageLbl != null) {
                percentageLbl.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                percentageLbl.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            if (componentStyle.getValue() != null && discPercentage != null) {
                discPercentage.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                discPercentage.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            if (componentStyle.getValue() != null && discValue != null) {
                discValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                discValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            if (componentStyle.getValue() != null && textValue != null) {
                textValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                textValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
            // The remaining eight views take the title style, including adjustedtotalValue and
            // txtDiscPercentIcon. The percent icon gets only title color and size: no icon entry,
            // text or typeface is applied to it.
            if (componentStyle.getTitle() != null) {
                if (adjustedTxt != null) {
                    adjustedTxt.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    adjustedTxt.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // Each title block re-reads the same title section. A bad title font size throws at
            // the first non-null view and leaves all later views unstyled.
            if (componentStyle.getTitle() != null) {
                if (adjustedtotalValue != null) {
                    adjustedtotalValue.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    adjustedtotalValue.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if (componentStyle.getTitle() != null) {
                if (txtDiscount != null) {
                    txtDiscount.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtDiscount.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if (componentStyle.getTitle() != null) {
                if (txtTax != null) {
                    txtTax.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtTax.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // txtDiscPercentIcon keeps its layout text and typeface, since only color and size are
            // set.
            if (componentStyle.getTitle() != null) {
                if (txtDiscPercentIcon != null) {
                    txtDiscPercentIcon.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtDiscPercentIcon.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // The three total views come last; passing null for any one skips just that view.
            if (componentStyle.getTitle() != null) {
                if (txtTotalAmount != null) {
                    txtTotalAmount.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtTotalAmount.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if (componentStyle.getTitle() != null) {
                if (txtTotalAmountLessDisc != null) {
                    txtTotalAmountLessDisc.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtTotalAmountLessDisc.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if (componentStyle.getTitle() != null) {
                if (txtTotalAmountWithDisc != null) {
                    txtTotalAmountWithDisc.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtTotalAmountWithDisc.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
        }
    }
}
