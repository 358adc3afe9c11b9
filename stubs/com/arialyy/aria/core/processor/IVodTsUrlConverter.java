// Stand-in for Aria 3.8 (com.arialyy.aria): turns a playlist's segment entries into segment URLs (same count, same order).
package com.arialyy.aria.core.processor;

import java.util.List;

public interface IVodTsUrlConverter {
    List<String> convert(String m3u8Url, List<String> tsUrls);
}
