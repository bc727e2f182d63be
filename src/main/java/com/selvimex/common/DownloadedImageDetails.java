/*
 * Static holder for two maps from string keys to lists of file names. Because both fields are
 * static, every caller shares one pair of maps, including through the instance setter
 * setGeneratedFileNames.
 */
package com.selvimex.common;

import java.util.List;
import java.util.Map;

public class DownloadedImageDetails {

    private static Map<String,List<String>> mGeneratedFileNames;

    public static Map<String, List<String>> getGeneratedFileNames(){

        return mGeneratedFileNames;
    }

    public void setGeneratedFileNames(Map<String,List<String>> value){

        mGeneratedFileNames=value;
    }

    private static Map<String,List<String>> mFileNames;

    public static  Map<String,List<String>> getFileNames() {

        return mFileNames;
    }


    public static void setFileNames(Map<String,List<String>> value) {

       mFileNames=value;
    }


}
