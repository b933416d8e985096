/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner): makes one
 * Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
