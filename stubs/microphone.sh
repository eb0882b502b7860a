#!/bin/bash
# Stand-in for the microphone (a device): a virtual one that PulseAudio provides.
#   stubs/microphone.sh start       starts it; Java Sound records what plays into the sink "mic",
#                                   and other sound, Festival's voice, goes to the sink "speaker"
#   stubs/microphone.sh say TEXT    speaks TEXT into it
set -e
case "$1" in
start)
	pulseaudio --check || pulseaudio -D -n --exit-idle-time=-1 --load=module-native-protocol-unix \
		--load="module-null-sink sink_name=mic" --load="module-null-sink sink_name=speaker"
	pactl set-default-source mic.monitor
	pactl set-default-sink speaker;;
say)
	wav=$(mktemp --suffix=.wav)
	echo "$2" | text2wave -F 16000 -o "$wav"
	paplay -d mic "$wav"
	rm -f "$wav";;
esac
