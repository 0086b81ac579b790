package com.norvatec.college.utils.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Routes playback to the speaker while the proximity reading equals the sensor maximum. Any lower
 * reading switches to the earpiece in call mode. The sensor is listened to from prepare until
 * stop, completion, reset or release, which also put the audio back in normal mode.
 */
public class SensorMediaPlayer extends MediaPlayer implements SensorEventListener {

    private final AudioManager audioManager;
    private SensorManager mSensorManager;
    private final Sensor mSensor;

    public SensorMediaPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float range = event.values[0];

        try {
            // This is an exact float comparison, so only the maximum value counts as nothing
            // nearby.
            if (range == mSensor.getMaximumRange()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        super.prepare();
        // Registration happens only after a successful synchronous prepare; prepareAsync does not
        // register.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        stopListening();
    }

    @Override
    public void reset() {
        super.reset();
        stopListening();
    }

    @Override
    public void release() {
        super.release();
        stopListening();
    }

    /**
     * Playback that runs to its end stops listening too, before the caller's listener is told.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(mp -> {
            stopListening();
            if (listener != null) {
                listener.onCompletion(mp);
            }
        });
    }

    private void stopListening() {
        mSensorManager.unregisterListener(this);
        // A near reading may have left the call mode on; playback is over, so normal mode is back.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
