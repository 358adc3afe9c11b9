// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the type of a decoding kernel (IJK, Exo, system); none ships here.
package com.shuyu.gsyvideoplayer.player;

/** A decoding kernel chosen with {@link PlayerFactory#setPlayManager}. */
public interface IPlayerManager {
}
