/*
 * Wraps an Aliyun short-video recorder and its clip manager behind one object that can only be
 * built by createDefault, which creates the recorder, takes the clip manager from it and applies a
 * fixed capture setup. Every other method forwards straight to recorder or clipManager. Callers
 * set the display view and record callback, start and stop the preview, and call destroy when
 * done.
 */
package com.galmetra.biz.svideo.utils

import android.content.Context
import android.view.SurfaceView
import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs
import com.aliyun.svideosdk.common.struct.recorder.CameraType
import com.aliyun.svideosdk.common.struct.recorder.FlashType
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo
import com.aliyun.svideosdk.recorder.AliyunIClipManager
import com.aliyun.svideosdk.recorder.AliyunIRecorder
import com.aliyun.svideosdk.recorder.RecordCallback
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator
import com.galmetra.lib.base.constant.CommonConstant

/**
 * The constructor is private, so both lateinit fields are assigned inside createDefault before any
 * caller receives the instance.
 */
class SVideoUtils private constructor() {
    lateinit var clipManager: AliyunIClipManager
    lateinit var recorder: AliyunIRecorder

    fun setRecordCallBack(callback:RecordCallback) {
        recorder.setRecordCallBack(callback)
    }
     fun startPreview() {
        recorder.startPreview()
     }

     fun stopPreview() {
         recorder.stopPreview()
     }

     fun switchCamera() {
         recorder.switchCamera()
     }

     fun setLight(flashType: FlashType) {
         recorder.setLight(flashType)
     }

     fun switchLight() {
         recorder.switchLight()
     }

     fun setZoom(rate:Float) {
         recorder.setZoom(rate)
     }

     fun setFocus(xRatio:Float, yRatio:Float) {
         recorder.setFocus(xRatio,yRatio)
     }

     fun setDisplayView(surfaceView: SurfaceView) {
         recorder.setDisplayView(surfaceView)
     }

     fun setRotation(rotation:Int) {
         recorder.setRotation(rotation)
     }

     fun deletePart() {
         clipManager.deletePart()
     }

    fun destroy() {
        recorder.destroy()
    }

     companion object {

         fun createDefault(context: Context):SVideoUtils {
             return SVideoUtils().apply {
                 recorder = AliyunRecorderCreator.getRecorderInstance(context)
                 // This must follow the recorder assignment, because the clip manager is read from
                 // that recorder.
                 clipManager = recorder.clipManager
                 recorder.setMediaInfo(MediaInfo().apply {
                     fps = 35
                     videoWidth = 540
                     // A height of 960 above a width of 540 gives a portrait frame.
                     videoHeight = 960
                     setVideoCodec(VideoCodecs.H264_HARDWARE)
                 })

                 recorder.setOutputPath(CommonConstant.TBC_SVIDEO_DIR)

                 recorder.setVideoQuality(VideoQuality.HD)
                 recorder.setVideoBitrate(4 * 1024)
                 recorder.setGop(5)

                 // A device reporting exactly one camera gets BACK; any other count, such as 2,
                 // selects FRONT.
                 recorder.setCamera(if (recorder.cameraCount == 1)
                     CameraType.BACK else CameraType.FRONT)

                 recorder.setFocusMode(0)
                 // The maximum of 60 * 1000 = 60000 is four times the minimum of 15 * 1000 =
                 // 15000, both in the same unit.
                 clipManager.setMaxDuration(60 * 1000)
                 clipManager.setMinDuration(15 * 1000)
             }
         }
     }
}
