/*
 * Generic page wrapper, which Gson can fill with T rows only when it is given the full
 * parameterized type. Unlike the row beans, it is not Serializable.
 */
package www.audatex.audatexmas.bean;

import java.util.List;

/**
 * One page of selectOrderByPage: the rows of that page and how many pages there are in all.
 */
public class PageResponse<T> {
    private List<T> data;
    private int totalPages;

    public List<T> getData() {
        return data;
    }
    public void setData(List<T> data) {
        this.data = data;
    }
    public int getTotalPages() {
        return totalPages;
    }
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
