/* Stand-in for the vendor network SDK's in-flight request record (HttpRequest): keeps the tag of the request it was sent as. */
package com.weltetia.jdsdk.network.toolbox;

public class HttpRequest {
    private Object jdRequestTag;

    public void setJDRequestTag(Object tag) { jdRequestTag = tag; }
}
