/* Stand-in for the vendor home-page platform's floors (Laputa): the gift-pack pop-up's data (parsed with Gson). */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.JumpData;

public class DialogNewComerPackData {
    public NewComerPackStyle.ModalStyleBean modalStyleBean;
    public NewComerPackData newComerPackData;
    public JumpData jumpData;
}
