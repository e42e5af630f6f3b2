/* Stand-in for the image loader's cache file-name generator under its shortened name; Universal Image Loader's MD5 names. */
package com.c.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
