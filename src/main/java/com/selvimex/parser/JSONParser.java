/*
 * Converts between JSON and MizeResponse wrappers with one Jackson ObjectMapper shared by all
 * instances. Both covertJsonToDomain overloads return a synthetic failure response from
 * getServerErrorMizeResponse instead of throwing, readJsonTextFile reads a file as UTF-8 into the
 * string overload, convertDomainToJson serializes any object, and getSupportedJson blanks a range
 * of Latin-1 characters.
 */
package com.selvimex.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class JSONParser<T> {

    /**
     * Static, so configuration set through one parser applies to every parser.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    public MizeResponse<T> covertJsonToDomain(String jsonData) {
        MizeResponse<T> mizeResponse = null;
        try {
            //Code to make the parser to ignore unknown properties
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // The anonymous TypeReference subclass hands Jackson the generic MizeResponse type,
            // which a plain class literal cannot carry.
            mizeResponse = objectMapper.readValue(jsonData, new TypeReference<MizeResponse<T>>() {
            });
        } catch (Exception e) {
            //if jsonstring not properly formatted
            mizeResponse = getServerErrorMizeResponse();
        }
        return mizeResponse;
    }

    public MizeResponse<T> covertJsonToDomain(byte[] jsonData) {
        MizeResponse<T> mizeResponse = null;
        try {
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mizeResponse = objectMapper.readValue(jsonData, new TypeReference<MizeResponse<T>>() {
            });
        } catch (Exception e) {
            // Any parse or mapping failure, not just malformed JSON, ends here, so callers must
            // check the meta status rather than catch exceptions.
            mizeResponse = getServerErrorMizeResponse();
        }
        return mizeResponse;
    }

    /**
     * File read errors propagate as IOException, while content that cannot be parsed still yields
     * the server-error response.
     */
    public MizeResponse<T> readJsonTextFile(String filName) throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(filName));
        String filedata = new String(encoded, "UTF-8");
        return covertJsonToDomain(filedata);
    }

    public String convertDomainToJson(Object domainobj) throws IOException {
        return objectMapper.writeValueAsString(domainobj);
    }

    /**
     * Function to replace unsupported characters (between U+00A0 and U+00FF, exclusive) with spaces
     */
    public String getSupportedJson(String json) {
        // replace swaps every occurrence of the found character without changing the length, so
        // the index stays valid; e.g. "café" has é at 233, inside 161..254, and becomes "caf ",
        // while 160 and 255 themselves are kept.
        for (int i = 0; i < json.length(); i++) {
            char charAt = json.charAt(i);
            if (charAt > 160 && charAt < 255) {
                json = json.replace(charAt, ' ');
            }
        }
        return json;
    }

    private MizeResponse<T> getServerErrorMizeResponse() {
        MizeResponse<T> mizeResponse = new MizeResponse<>();
        ResponseMeta rm = new ResponseMeta();
        AppMessage appMessage;
        List<AppMessage> appMessages = new ArrayList<AppMessage>();
        appMessage = new AppMessage();
        appMessage.setCode("SERVER_ERROR");
        // Falls back to a fixed English message when no localized text is available.
        String localized_message_cantconnect = LocalizationCommonMessages.getInstance().getLocalised_cant_connect_server();//getting localized message
        if(localized_message_cantconnect != null) {
            appMessage.setShortDesc(localized_message_cantconnect);
        }else{
            appMessage.setShortDesc("Cannot connect to server !");
        }
        appMessages.add(appMessage);
        rm.setAppMessages(appMessages);
        rm.setStatus("FAILURE_SERVER");
        mizeResponse.setMeta(rm);
        return mizeResponse;
    }

}
