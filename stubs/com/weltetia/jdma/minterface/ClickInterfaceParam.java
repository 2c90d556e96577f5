/* Stand-in for the vendor analytics SDK (JDMA): a click event. */
package com.weltetia.jdma.minterface;

public class ClickInterfaceParam {
    public String event_id;
    public String pin;
    public String page_id;
    public String page_name;
    public String jsonParam = "";
}
