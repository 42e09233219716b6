/*
 * Holds one row of report data: ids and display names for account, category group and category,
 * plus a month and the actual and planned sums and quantities. Every member is a plain getter or
 * setter except setMonth, which also derives the numeric monthId.
 */
package psv.apps.expmanager.core.bisnessobjects;

public class Report {

    private int optype;
    private int currensy;
    private int accountId;
    private String account;
    private int cgroupId;
    private String cgroup;
    private int categoryId;
    private String category;
    private String month;
    private int monthId;
    private double sum;
    private double planSum;
    private double quantity;
    private double planQuantity;

    public Report() {
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public int getOptype() {
        return optype;
    }

    /**
     * Returns the same value as getOptype; there is no separate id field.
     */
    public int getOptypeId() {
        return optype;
    }

    public void setCurrensy(int currensy) {
        this.currensy = currensy;
    }

    public int getCurrensy() {
        return currensy;
    }

    /**
     * Returns the same value as getCurrensy; there is no separate id field.
     */
    public int getCurrensyId() {
        return currensy;
    }

    public void setCgroup(String cgroup) {
        this.cgroup = cgroup;
    }

    public String getCgroup() {
        return cgroup;
    }

    public void setCgroupId(int cgroupId) {
        this.cgroupId = cgroupId;
    }

    public int getCgroupId() {
        return cgroupId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setMonth(String month) {
        this.month = month;
        // All whitespace is removed before parsing, so "12 3" becomes 123. Text that is not an
        // integer throws NumberFormatException, and a null month throws NullPointerException.
        monthId = Integer.valueOf(month.replaceAll("\\s", ""));
    }

    public String getMonth() {
        return month;
    }

    public int getMonthId() {
        return monthId;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public double getSum() {
        return sum;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setPlanSum(double planSum) {
        this.planSum = planSum;
    }

    public double getPlanSum() {
        return planSum;
    }

    public void setPlanQuantity(double planQuantity) {
        this.planQuantity = planQuantity;
    }

    public double getPlanQuantity() {
        return planQuantity;
    }
}
