/*
 * Stand-in for the Polyv live SDK (not served): what a scene login answers, and the kinds of
 * channel (a three-screen class, a plain video stream, a seminar).
 */
package com.easefun.polyv.livescenes.feature.login

enum class PLVLiveChannelType { PPT, ALONE, SEMINAR }

class PolyvLiveLoginResult(val channelType: PLVLiveChannelType)

class PolyvPlaybackLoginResult(val channelType: PLVLiveChannelType)
