/*
 * Fills {name} placeholders in a JavaScript expression from a map and evaluates the result with
 * JsEvaluator. The outcome comes back through EvalListener callbacks instead of a return value.
 * getFinalString does the substitution, the three-argument JSEvaluateString skips it for an
 * expression already filled, and getAliasList lists the placeholder names an expression uses.
 */
package com.selvimex.androidutils;

import android.content.Context;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluateExp {

    public void JSEvaluateString(Context context, String exp, HashMap<String, Object> hm, final EvalListener evalListener){

        //Evaluation java script with Java script engine.
        JsEvaluator jsEvaluator = new JsEvaluator(context);


        String finalExpression = getFinalString(exp, hm);

        jsEvaluator.evaluate(finalExpression, new JsCallback() {
            @Override
            public void onResult(String s) {
                System.out.println("kim JSEvaluateString onResult: "+s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s) {
                System.out.println("kim JSEvaluateString onError: "+s);
                evalListener.onError(s);
            }
        });


    }

    public void JSEvaluateString(Context context, String finalExpression, final EvalListener evalListener){
        JsEvaluator jsEvaluator = new JsEvaluator(context);
        jsEvaluator.evaluate(finalExpression, new JsCallback() {
            @Override
            public void onResult(String s) {
                System.out.println("kim JSEvaluateString onResult: "+s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s) {
                System.out.println("kim JSEvaluateString onError: "+s);
                evalListener.onError(s);
            }
        });
    }

    /**
     * Each non-greedy {…} match is replaced everywhere in the string. Integer, Double and Float
     * values go in as plain numbers, an empty String becomes null, and anything else becomes a
     * single-quoted, escaped string literal. A missing key throws on getClass, and the placeholder
     * is then replaced by its bare name. Example: "{a} + {b}" with a=2 and b="x" gives "2 + 'x'",
     * while a Long 5 gives '5'.
     */
    public String getFinalString(String exp, HashMap<String, Object> hm) {
        Pattern p;
        java.util.regex.Matcher m;
        String final_exp = exp;
        p = Pattern.compile("\\{(.*?)\\}");
        // The matcher scans the original string, so reassigning final_exp below does not disturb
        // find; a placeholder repeated in exp is already gone after its first match, and the later
        // replace finds nothing.
        m = p.matcher(final_exp);
        while (m.find()) {
            System.out.println("kim group: "+m.group());
            String val = m.group().replace("{", "").replace("}", "");
            System.out.println("kim val: "+val);

            try{
                if(hm.get(val).getClass() == Integer.class || hm.get(val).getClass() == Double.class || hm.get(val).getClass() == Float.class) {
                    final_exp = final_exp.replace(m.group(), "" + hm.get(val));
                } else if (hm.get(val).getClass() == String.class && hm.get(val).toString().isEmpty()) {
                    final_exp = final_exp.replace(m.group(), "null");
                } else {
                    // Escape the value so it stays a single JavaScript string literal
                    String quoted = hm.get(val).toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    final_exp = final_exp.replace(m.group(), "'" + quoted + "'");
                }
            }catch (Exception ex){
                final_exp = final_exp.replace(m.group(), val);
            }



            System.out.println("kim final: "+final_exp);
        }

        return  final_exp;
    }

    /**
     * Returns placeholder names in order of appearance, duplicates included; a null expression
     * lands in the catch and gives an empty list.
     */
    public List<String> getAliasList(String expression){
        List<String> keyList = new ArrayList<>();
        try{
            Pattern p;
            java.util.regex.Matcher m;

            p = Pattern.compile("\\{(.*?)\\}");
            m = p.matcher(expression);
            while (m.find()) {
                String key = m.group().replace("{", "").replace("}", "");
                keyList.add(key);

            }
        }catch (Exception ex){
            System.out.println("kim Exception in getting AliasList:"+ex);
        }
        return  keyList;
    }
}
