package com.selvimex.brandingapi;

import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Keeps the brand properties loaded by the init methods (later loads override earlier keys) and
 * fills branding objects from them by field name. A field "navBarColor" of a branding class is
 * looked up under "prefix.navBarColor", where the prefix is the class name without "MZ" and without
 * the "BrandProperties", "Properties" or "BC" ending, first letter lower case (MZBrandCommon:
 * "common", MZSupportBrandProperties: "support", MZLoginBCProperties: "login"), then under
 * "SimpleClassName.navBarColor", then under "navBarColor" alone. Fields with no value stay null.
 */
public class MZBrandingManagerImpl implements MZBrandingManager {

    private final Properties properties = new Properties();

    @Override
    public void init(InputStream inputStream) {
        load(inputStream);
    }

    @Override
    public void initSupportBranding(InputStream inputStream) {
        load(inputStream);
    }

    @Override
    public void initKnowledgeCenterBranding(InputStream inputStream) {
        load(inputStream);
    }

    @Override
    public void initServicePlanBranding(InputStream inputStream) {
        load(inputStream);
    }

    private void load(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public Object getBrandingProperties(String brandingClassName) {
        if (brandingClassName == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(brandingClassName);
            Object branding = cls.getDeclaredConstructor().newInstance();
            String prefix = prefixOf(cls.getSimpleName());
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    String value = properties.getProperty(prefix + "." + field.getName());
                    if (value == null) {
                        value = properties.getProperty(cls.getSimpleName() + "." + field.getName());
                    }
                    if (value == null) {
                        value = properties.getProperty(field.getName());
                    }
                    if (value != null) {
                        setField(branding, field, value.trim());
                    }
                }
            }
            return branding;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String prefixOf(String simpleName) {
        if ("MZBrandCommon".equals(simpleName)) {
            return "common";
        }
        String name = simpleName;
        if (name.startsWith("MZ")) {
            name = name.substring(2);
        }
        for (String end : new String[]{"BrandProperties", "BCProperties", "Properties"}) {
            if (name.endsWith(end) && name.length() > end.length()) {
                name = name.substring(0, name.length() - end.length());
                break;
            }
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private void setField(Object target, Field field, String value) throws IllegalAccessException {
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(target, value);
        } else if (type == Integer.class || type == int.class) {
            Integer parsed = parseInt(value);
            if (parsed != null) {
                field.set(target, parsed);
            }
        } else if (type == Float.class || type == float.class) {
            try {
                field.set(target, Float.parseFloat(value));
            } catch (NumberFormatException ignored) {
            }
        } else if (type == Boolean.class || type == boolean.class) {
            field.set(target, Boolean.parseBoolean(value));
        }
    }

    /**
     * A colour ("#RRGGBB" or "#AARRGGBB") or a whole number; null when it is neither.
     */
    private Integer parseInt(String value) {
        try {
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
