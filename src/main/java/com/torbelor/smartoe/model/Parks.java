/*
 * One page of parks: the page number, the total item count and the Park items of this page.
 */
package com.torbelor.smartoe.model;

import java.util.List;

public class Parks {
    private int CurrentPage;
    private int TotalItems;
    private List<Park> Items;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setItems is called.
     */
    public List<Park> getItems() {
        return Items;
    }

    public void setItems(List<Park> items) {
        Items = items;
    }
}
