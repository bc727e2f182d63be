// Stand-in for org.json's XML class (android's org.json has none), not the real library: it converts
// XML text to a JSONObject as org.json does. An element becomes an object of its attributes and
// children (text under "content"), or just its text when it has neither; repeated children become
// an array; text that reads as a number, true, false or null becomes that value.
package org.json;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class XML {
    private XML() {
    }

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject root = new JSONObject();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(string));
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    accumulate(root, parser.getName(), readElement(parser));
                }
            }
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException("Misshaped XML: " + e.getMessage());
        }
        return root;
    }

    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            accumulate(obj, parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                accumulate(obj, parser.getName(), readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        String content = text.toString().trim();
        if (obj.length() == 0) {
            return content.isEmpty() ? "" : stringToValue(content);
        }
        if (!content.isEmpty()) {
            accumulate(obj, "content", stringToValue(content));
        }
        return obj;
    }

    private static void accumulate(JSONObject obj, String key, Object value) throws JSONException {
        if (!obj.has(key)) {
            obj.put(key, value);
            return;
        }
        Object existing = obj.get(key);
        if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            JSONArray array = new JSONArray();
            array.put(existing);
            array.put(value);
            obj.put(key, array);
        }
    }

    /** "true", "false", "null" and numbers become values; any other text stays a string. */
    public static Object stringToValue(String string) {
        if (string.isEmpty()) {
            return string;
        }
        if ("true".equalsIgnoreCase(string)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(string)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(string)) {
            return JSONObject.NULL;
        }
        char first = string.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                if (string.indexOf('.') >= 0 || string.indexOf('e') >= 0 || string.indexOf('E') >= 0) {
                    Double d = Double.valueOf(string);
                    if (!d.isInfinite() && !d.isNaN()) {
                        return d;
                    }
                } else if (!(string.length() > 1 && (string.startsWith("0") || string.startsWith("-0")))) {
                    long l = Long.parseLong(string);
                    if (l == (int) l) {
                        return (int) l;
                    }
                    return l;
                }
            } catch (NumberFormatException ignore) {
                // not a number: stays a string
            }
        }
        return string;
    }
}
