/* Stand-in for the vendor IM group SDK's result codes (JSZT). */
package jd.jszt.groupmodel.service;

public enum EnumGroupBusiness {
    SUCCESS(0), NO_SUCH_GROUP(1);

    private final int value;

    EnumGroupBusiness(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
