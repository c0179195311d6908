// Stand-in for the ConvenientBanner widget (com.bigkoo, served by no registry here): makes a page's holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
