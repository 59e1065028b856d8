/*
 * Lets FilterClickListener report a tapped filter position to FilterMenuFragment.
 */
package com.ixdevo.gif.ui.editor.filter;

interface FilterSelectListener {
    void onFilterSelected(int position);
}
