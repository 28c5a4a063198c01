// Stand-in for xUtils3's RequestParams (org.xutils:xutils), not served here: what one request sends.
package org.xutils.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what one request sends: URI, headers, query and body parameters, body content, the
 * JSON flag and a save path. toJSONString parses the body content as a JSON object, or starts
 * empty when there is none or it fails to parse, then adds each body parameter.
 */
public class RequestParams {
    final String uri;
    final List<String[]> headers = new ArrayList<>();
    final List<String[]> queryParams = new ArrayList<>();
    final List<String[]> bodyParams = new ArrayList<>();
    String bodyContent;
    boolean asJsonContent;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setHeader(String name, String value) {
        headers.removeIf(header -> header[0].equals(name));
        addHeader(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    // The body as one JSON object: the body content (when it is a JSON object) with the body parameters added.
    public String toJSONString() {
        JSONObject json;
        try {
            json = bodyContent == null ? new JSONObject() : new JSONObject(bodyContent);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        try {
            for (String[] param : bodyParams) {
                json.put(param[0], param[1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return uri;
    }
}
