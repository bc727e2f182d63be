/*
 * Builds one HTML page for display. It reads the test.html asset as a template, appends a centred
 * div holding SVG text from the caller's stream, and appends the script.js asset to the body. It
 * then adjusts the first svg: it sets a fixed viewBox, adds default classes to line and text
 * elements, and raises thin strokes. Text elements containing the searched text are recorded in
 * searchedTextContentHashMap and their black fill is turned red. A single shared instance holds
 * the activity, counter and map, and each call replaces them.
 */
package com.selvimex.androidutils.enhancedschematics;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class EnhancedSchematics
{
    int searchedTextContentCount = 0;
    boolean isWidthHeightHardCoded = true;
    public HashMap<Integer, SearchedTextContent> searchedTextContentHashMap;
    Activity activity;

    private static EnhancedSchematics instance = new EnhancedSchematics();

    public static EnhancedSchematics getInstance()
    {
        return instance;
    }

    /**
     * Return Schematic Html Data
     * @param activity - Calling Activity
     * @param streamData - Input Stream Data
     * @param searchedText - Input Searched Attribute Text Name
     * @return the resulting html document, or an empty string if it could not be built
     */
    public String getSchematicHtmlData(Activity activity, InputStream streamData, String searchedText)
    {
        // This must be set before the asset reads below, which open files through this activity; a
        // missing asset is logged and read as empty text.
        this.activity = activity;
        StringBuilder stringBuilder = getStreamData("test.html");
        StringBuilder stringBuilderSVG = getStreamData(streamData);
        StringBuilder stringBuilderJSClick = getStreamData("script.js");
        // The counter and map are reset so match keys start again at 0 for every page.
        searchedTextContentCount = 0;
        String data = "";
        searchedTextContentHashMap = new HashMap<>();
        try
        {
            Document doc = Jsoup.parse(stringBuilder.toString());
            Elements content = doc.getElementsByTag("body");

            Attributes attributes = new Attributes();
            attributes.put("align","center");
            content.get(0).appendElement("div");
            // This holds every div under body in document order, so get(0) is the new div only
            // when the template body has none; align is set on all of them.
            Elements elementDiv = content.get(0).getElementsByTag("div");
            elementDiv.attr("align","center");
            elementDiv.get(0).append(stringBuilderSVG.toString());
            content.get(0).append(stringBuilderJSClick.toString());

            Elements svgElements = elementDiv.get(0).getElementsByTag("svg");
            // If no svg is present, get(0) throws here, and because data is only filled in the
            // loop below, the call returns an empty string.
            addCSSClassToTags(svgElements, searchedText);
            Elements elements1 = doc.getElementsByTag("html");
            for (Element element3 :elements1)
            {
                data += element3.outerHtml();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    private StringBuilder getStreamData(String fileName)
    {
        StringBuilder stringBuilderSVG = new StringBuilder();
        try
        {
            AssetManager assetManager = activity.getAssets();
            try (InputStream stream = assetManager.open(fileName);
                 BufferedReader r = new BufferedReader(new InputStreamReader(stream)))
            {
                String line = "";
                while ((line = r.readLine()) != null)
                {
                    // readLine drops line endings, so a newline is put back after each line.
                    stringBuilderSVG.append(line).append('\n');
                }
            }
        } catch (Exception e)
        {
            Log.e("EnhancedSchematics ", "Load assets/page.html", e);
        }
        return stringBuilderSVG;
    }

    private StringBuilder getStreamData(InputStream inputStream)
    {
        StringBuilder stringBuilderSVG = new StringBuilder();
        try
        {
            InputStream stream = inputStream;

            BufferedReader r = new BufferedReader(new InputStreamReader(stream));


            String line = "";
            while ((line = r.readLine()) != null)
            {
                stringBuilderSVG.append(line).append('\n');
            }
        } catch (Exception e)
        {
            Log.e("EnhancedSchematics ", "Load assets/page.html", e);
        }
        return stringBuilderSVG;
    }

    private void addCSSClassToTags(Elements svgElements, String searchedText)
    {
        if(isWidthHeightHardCoded)
        {
            svgElements.get(0).removeAttr("width");
            svgElements.get(0).removeAttr("height");
            svgElements.get(0).removeAttr("viewBox");
            svgElements.get(0).attr("viewBox","0 0 800.958 667.88");
        }

        // getAllElements lists the svg itself first, so elements.get(0) is the svg and the
        // searches below cover all of its descendants.
        Elements elements = svgElements.get(0).getAllElements();
        Elements lineElements = elements.get(0).getElementsByTag("line");

        for (Element lineElement : lineElements)
        {
            String strClass = lineElement.attr("class");
            // attr gives an empty string for a missing attribute, so a default class is added only
            // when none is set.
            if (strClass != null && strClass.isEmpty())
            {
                lineElement.attr("class", "svg-class");
            }

            // raise stroke widths below 1 to 1
            String strStyle = lineElement.attr("style");
            if (strStyle != null && !strStyle.isEmpty() && strStyle.contains("stroke-width"))
            {
                int tempIndex = strStyle.indexOf(';', strStyle.lastIndexOf("stroke-width"));
                if (tempIndex == -1)
                {
                    tempIndex = strStyle.length();
                }
                // The value runs from just past the last stroke-width and its colon up to the next
                // ';' or the end of the style. For "stroke:#000;stroke-width:0.5;fill:none" the
                // value starts at 25 and the ';' is at 28, giving "0.5", which is replaced by
                // stroke-width:1.000.
                String strokeWidth = strStyle.substring(strStyle.lastIndexOf("stroke-width") + "stroke-width".length() + 1, tempIndex);
                // A value that parseFloat rejects, such as one with a unit, throws and empties the
                // whole result.
                if(Float.parseFloat(strokeWidth) < 1)
                {
                    strStyle = strStyle.replace(strStyle.substring(strStyle.lastIndexOf("stroke-width"), tempIndex),"stroke-width:1.000");
                    lineElement.removeAttr("style");
                    lineElement.attr("style",strStyle);
                }
            }
        }

        Elements textElements = elements.get(0).getElementsByTag("text");

        for (Element textElement : textElements)
        {
            String strClass = textElement.attr("class");
            if (strClass != null && strClass.isEmpty())
            {
                textElement.attr("class", "svg-text-class");
            }

            // Only the first child node is tested, and only when it is a text node; the match is a
            // case-insensitive substring test.
            if (textElement.childNodes() != null && textElement.childNodes().size() > 0 && textElement.childNodes().get(0) instanceof TextNode)
            {
                TextNode textChildNode = (TextNode) textElement.childNodes().get(0);
                String text = textChildNode.getWholeText();

                if (searchedText != null && !searchedText.isEmpty() && text != null && text.toLowerCase().contains(searchedText.toLowerCase()))
                {
                    SearchedTextContent searchedTextContent = new SearchedTextContent();
                    String x = textElement.attr("x");
                    String y = textElement.attr("y");
                    Element parentElement = textElement.parent();
                    // A missing x or y is an empty string, so parseFloat throws and the whole
                    // result is empty.
                    searchedTextContent.setX(Float.parseFloat(x));
                    searchedTextContent.setY(Float.parseFloat(y));
                    searchedTextContent.setTextName(searchedText);
                    searchedTextContent.setParentElement(parentElement);
                    searchedTextContent.setCurrentElement(textElement);
                    // Keys run 0, 1, 2 in the document order of the matches.
                    searchedTextContentHashMap.put(searchedTextContentCount,searchedTextContent);
                    searchedTextContentCount+=1;

                    String strColor = textElement.attr("style");
                    if (strColor != null && !strColor.isEmpty() && strColor.contains("fill"))
                    {
                        // Only a fill written exactly as rgb(0,0,0) turns red; other colours are
                        // left unchanged.
                        strColor = strColor.replace("rgb(0,0,0)", "rgb(255,0,0)");
                        textElement.removeAttr("style");
                        textElement.attr("style",strColor);
                    }
                }
            }
        }
    }
}
