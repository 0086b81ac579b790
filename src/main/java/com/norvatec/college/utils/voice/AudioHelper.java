package com.norvatec.college.utils.voice;

import com.norvatec.college.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Static helpers that join raw PCM files and write a 44-byte WAV header in place.
 */
public class AudioHelper {

    /**
     * 合并音频文件
     * 音频文件为pcm格式的文件
     */
    public static void mergePCM(String targetFile, String[] srcFiles) throws IOException {
        // Appends the sources to the target in array order. Missing sources are skipped, but every
        // listed path is still passed to FileUtil.delete afterwards.
        File f = new File(targetFile);
        // Parent folders are created only when the target does not exist yet; a bare file name has
        // no parent and needs none.
        if (!f.exists() && f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // Opening without append truncates an existing target, so earlier content is lost.
        FileOutputStream target = new FileOutputStream(f);
        for (String src : srcFiles) {
            f = new File(src);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    target.write(buffer, 0, len);
                }
                target.flush();
                in.close();
            }
        }
        target.close();
        // Deletion runs only after the target is closed; if copying throws, the sources are left
        // in place.
        for (String src : srcFiles) {
            FileUtil.delete(src);
        }
    }


    /**
     * @param filename 源PCM文件路径
     * @throws IOException
     * @brief 此方法用于修改wav文件的头
     */
    public static void convertAudioFiles(String filename, long longSampleRate) throws IOException {

        // The header is always written for 16-bit stereo. Byte rate = rate * 2 * 16 / 8, e.g.
        // 16000 Hz gives 64000 bytes/s.
        int channels = 2;
        long byteRate = 16 * longSampleRate * channels / 8;

        FileInputStream in = new FileInputStream(filename);
        // The whole current file size is taken as the audio length, and the header is then written
        // over the first 44 bytes of this same file.
        long totalAudioLen = in.getChannel().size();
        in.close();
        // The RIFF size excludes the 8 bytes of "RIFF" and the size field, e.g. 1000 bytes of
        // audio gives 1036.
        long totalDataLen = totalAudioLen + 44 - 8;
        WriteWaveFileHeader(filename, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
    }


    /**
     * @param target         输出wav格式文件路径
     * @param totalAudioLen  wav不含头的音频数据总长度
     * @param totalDataLen   wav包含头的音频数据总长度
     * @param longSampleRate 采样率,也就是录制时使用的频率
     * @param channels       audioRecord的频道数量
     * @param byteRate       记录音频数据传输速率：采样率*通道数*采样深度/8
     * @throws IOException
     * @brief 此方法用于修改wav文件的头
     */
    public static void WriteWaveFileHeader(String target, long totalAudioLen, long totalDataLen,
                                           long longSampleRate, int channels, long byteRate) throws IOException {

        byte[] header = new byte[44];
        RandomAccessFile randomAccessFile = FileUtil.getRandomAccessFile(target);
        //RIFF
        header[0] = 'R';//Riff Chunk ID
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Sizes are stored as 32-bit little-endian values; only the low 32 bits survive, e.g.
        // 0x12345678 is stored as 78 56 34 12.
        header[4] = (byte) (totalDataLen & 0xff);//文件数据长度
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        //WAVE
        header[8] = 'W';//类型为WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //fmt
        header[12] = 'f';// Fmt Chunk ID
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        //fmt Chunk Data Size
        header[16] = 16;//Fmt Chunk Size, 16  不包括 chunk id 和 chunk size
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //Format Type
        header[20] = 1;// Audio Format (PCM/Linear Quantization (WAVE_FORMAT_PCM))
        header[21] = 0;
        //Channel Numbers
        header[22] = (byte) channels;// Num of Channels (mono=1, stereo=2)
        header[23] = 0;
        //sample rate
        header[24] = (byte) (longSampleRate & 0xff);//Sampling Rate 采样率
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        //波形数据传输率
        header[28] = (byte) (byteRate & 0xff);  // Byte Rate
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align (4) and bits per sample (16) are fixed for 16-bit stereo and do not follow
        // the channels argument.
        header[32] = (byte) (2 * 16 / 8); // Block Align
        header[33] = 0;
        header[34] = (byte) 16; // Bits Per Sample 量化位数
        header[35] = 0;
        //data
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);// Length of data
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        // The header replaces existing bytes at offset 0 instead of being inserted before them.
        randomAccessFile.seek(0);
        randomAccessFile.write(header, 0, 44);
        randomAccessFile.close();
    }
}
