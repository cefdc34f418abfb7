package cn.seldenor.yueyun.ridesharing.bean;

/**
 * A choice in a list of labels (title) and whether it is picked.
 */
public class EvaluateBean {

    private String title;
    private boolean onclick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOnclick() {
        return onclick;
    }

    public void setOnclick(boolean onclick) {
        this.onclick = onclick;
    }
}
