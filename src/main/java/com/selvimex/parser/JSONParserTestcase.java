/*
 * JUnit checks that a JSON resource file deserializes into a MizeResponse of SearchResponseRecord
 * and that its first item serializes back to a string.
 */
package com.selvimex.parser;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchResponseRecord;

import java.io.IOException;

import junit.framework.Assert;

import org.junit.Test;

public class JSONParserTestcase {

    @Test
    public void testDeSerialization() {
        JSONParser<SearchResponseRecord> jsonParser = new JSONParser<SearchResponseRecord>();
        MizeResponse<SearchResponseRecord> mizeResponse=null;
        try {
             // The path is relative to the working directory; an IOException leaves mizeResponse
             // null so the assertion below fails, but unparsable content still passes because the
             // parser returns a non-null error response.
             mizeResponse = jsonParser.readJsonTextFile("src/test/resources/MizeResUserInfo.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Assert.assertNotNull(mizeResponse);
        System.out.print("the response data after bytes to string "+mizeResponse);
    }

    @Test
    public void testSerialization() {
        try {
            JSONParser<SearchResponseRecord> jsonParser = new JSONParser<SearchResponseRecord>();
            // get(0) needs the parsed response to contain at least one item.
            String searchString = jsonParser.convertDomainToJson(
                    jsonParser
                        .readJsonTextFile("src/test/resources/MizeResUserInfo.txt")
                        .getItems().get(0));
            Assert.assertNotNull(searchString);
            System.out.println("the searchString "+searchString);

        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail("Could not read test resource: " + e);
        }
    }

}
