// Stand-in for the ConvenientBanner widget (com.bigkoo, served by no registry here): a tap on a page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
