#!/bin/sh
# Makes the seeded media of the backend replacement (stubs/server/files): solid-colour PNGs,
# a sine tone as AAC/M4A, a short solid-colour video (all with ffmpeg) and a placeholder
# update package. Run from any folder; prints the update package's MD5 for seed.json.
set -e
cd "$(dirname "$0")/.."
mkdir -p files/img files/audio files/video files/apk

png() { ffmpeg -hide_banner -loglevel error -y -f lavfi -i "color=c=0x$(echo "$3" | tr -d '#'):s=$2" \
    -frames:v 1 "files/img/$1.png"; }
# PPT slides
png slide1 640x360 '#3F51B5'; png slide2 640x360 '#009688'; png slide3 640x360 '#FF9800'
png slide4 640x360 '#9C27B0'; png slide5 640x360 '#795548'; png slide6 640x360 '#607D8B'
# course / package / theme covers and home banners
png course1 480x270 '#1976D2'; png course2 480x270 '#388E3C'; png course3 480x270 '#F57C00'
png course4 480x270 '#7B1FA2'; png course5 480x270 '#C2185B'
png package1 480x270 '#00796B'; png package2 480x270 '#5D4037'; png package3 480x270 '#455A64'
png theme1 480x270 '#303F9F'; png theme2 480x270 '#AFB42B'; png theme3 480x270 '#E64A19'
png banner1 750x300 '#0288D1'; png banner2 750x300 '#689F38'; png banner3 750x300 '#FBC02D'
# people, question picture, video frame
png avatar1 120x120 '#90CAF9'; png avatar2 120x120 '#A5D6A7'; png avatar3 120x120 '#FFCC80'
png avatar4 120x120 '#CE93D8'; png avatar5 120x120 '#B0BEC5'
png photo1 300x400 '#64B5F6'; png photo2 300x400 '#81C784'
png question1 400x240 '#FFE082'; png video_frame 320x180 '#263238'

# 12 s tone for the recorded lesson, 3 s tone for a voice message
ffmpeg -hide_banner -loglevel error -y -f lavfi -i "sine=frequency=440:duration=12" -c:a aac -b:a 32k files/audio/lesson.m4a
ffmpeg -hide_banner -loglevel error -y -f lavfi -i "sine=frequency=660:duration=3" -c:a aac -b:a 32k files/audio/voice.m4a
# 4 s solid-colour video with a tone
ffmpeg -hide_banner -loglevel error -y -f lavfi -i "color=c=0x2E7D32:s=320x180:d=4:r=10" \
    -f lavfi -i "sine=frequency=520:duration=4" -c:v libx264 -pix_fmt yuv420p -preset veryfast \
    -c:a aac -b:a 32k -shortest -movflags +faststart files/video/intro.mp4

# placeholder update package (a zip with one text entry, fixed time stamp so the MD5 is stable)
python3 - <<'PY'
import zipfile
info = zipfile.ZipInfo("README.txt", date_time=(2020, 1, 1, 0, 0, 0))
with zipfile.ZipFile("files/apk/college-1.3.7.apk", "w") as z:
    z.writestr(info, "Placeholder update package served by the backend replacement.\n")
PY
md5sum files/apk/college-1.3.7.apk
