/* Stand-in for the vendor analytics SDK (JDMA): a page view. */
package com.weltetia.jdma.minterface;

public class PvInterfaceParam {
    public String page_id;
    public String page_name;
    public String pin;
}
