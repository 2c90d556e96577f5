/* Stand-in for the vendor performance reporter's strategy (StategyEntity): the parameter string of one strategy. */
package performance.jd.jdreportperformance.entity;

public class StategyEntity {
    public String param;
}
