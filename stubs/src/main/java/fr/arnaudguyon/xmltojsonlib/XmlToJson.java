// Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib), not the real library: it converts XML to JSON
// itself. An element becomes an object of its attributes and children (text under "content"), or
// just its text when it has neither; repeated children become an array; values stay strings.
package fr.arnaudguyon.xmltojsonlib;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class XmlToJson {
    private static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String toFormattedString() {
        try {
            return json == null ? null : json.toString(3);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return json == null ? null : json.toString();
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                JSONObject root = new JSONObject();
                int event = parser.getEventType();
                while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
                if (event == XmlPullParser.START_TAG) {
                    put(root, parser.getName(), readElement(parser));
                }
                return new XmlToJson(root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }

        /** Reads the element the parser stands on, up to its end tag. */
        private static Object readElement(XmlPullParser parser) throws Exception {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    put(obj, parser.getName(), readElement(parser));
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            String content = text.toString().trim();
            if (obj.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                obj.put(CONTENT, content);
            }
            return obj;
        }

        private static void put(JSONObject obj, String key, Object value) throws JSONException {
            if (!obj.has(key)) {
                obj.put(key, value);
                return;
            }
            Object existing = obj.get(key);
            JSONArray array;
            if (existing instanceof JSONArray) {
                array = (JSONArray) existing;
            } else {
                array = new JSONArray();
                array.put(existing);
                obj.put(key, array);
            }
            array.put(value);
        }
    }
}
