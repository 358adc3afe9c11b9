// Stand-in for Aria 3.8 (com.arialyy.aria): the segment counts of an M3U8 task (its size is unknown until the end).
package com.arialyy.aria.core.download;

public class M3U8Entity {
    int peerNum;
    int completeNum;
}
