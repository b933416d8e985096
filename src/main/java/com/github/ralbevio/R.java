package com.github.ralbevio;

public final class R 
{
	public static final class attr 
	{
		public static final int init_lazy_item_offset = 0x7f01005b;
	}

	public static final class styleable 
	{
		public static final int[] LazyViewPager = { 0x7f01005b };
		public static final int LazyViewPager_init_lazy_item_offset = 0;
	}
}
