/* Stand-in for the vendor home-page platform (Laputa): a card (a group of floors). */
package com.jd.health.laputa.platform.core.card;

public class LaputaCard {
}
