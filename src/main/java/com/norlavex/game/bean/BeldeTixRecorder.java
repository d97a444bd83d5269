/*
 * Records microphone audio to an AMR-NB file named temp.amr under GameSettings.externalFileDir,
 * and on stop reads the whole file and hands its bytes to the native engine through
 * BeldeTixNativeHelper. stop does nothing until start has created a recorder. Each start releases
 * the previous recorder and deletes the old file, so only one recording exists at a time.
 */
package com.norlavex.game.bean;

import android.media.MediaRecorder;

import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.meltalix.support.base.GameSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BeldeTixRecorder {

  private MediaRecorder mMediaRecorder;

  String audioFilePath;

  public BeldeTixRecorder() {
  }

  /**
   * 开始录音
   */
  public void start() throws IOException {
    // Frees any recorder left from an earlier start, so calling start twice does not leave a
    // second recorder on the microphone.
    release();

    File file = new File(GameSettings.externalFileDir);
    if (!file.exists()) {
      file.mkdirs();
    }

    audioFilePath = GameSettings.externalFileDir + File.separator + "temp.amr";

    File tempFile = new File(audioFilePath);
    if (tempFile.exists()) {
      tempFile.delete();
    }

    mMediaRecorder = new MediaRecorder();
    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    mMediaRecorder.setOutputFile(audioFilePath);
    // MediaRecorder needs source, format, encoder and output file set in this order, then prepare
    // before start; a failing prepare throws IOException to the caller.
    mMediaRecorder.prepare();
    mMediaRecorder.start();
  }

  /**
   * 停止录音
   */
  public void stop() throws IOException {
    if (mMediaRecorder != null) {
      mMediaRecorder.stop();

      FileInputStream fileInputStream = new FileInputStream(audioFilePath);
      // The buffer is sized from available() and filled by a single read call.
      byte[] sendData = new byte[fileInputStream.available()];
      fileInputStream.read(sendData);

      // 发送给引擎
      BeldeTixNativeHelper.nativeSendRecordData(sendData);
      fileInputStream.close();
    }
  }

  private void release() {
    if (mMediaRecorder != null) {
      mMediaRecorder.release();
      mMediaRecorder = null;
    }
  }

}
