#!/bin/sh
# Two program instances play one game over Wi-Fi (TCP) on this machine (README, "Two players").
# Each runs the start (README, "Start") in a network namespace of its own, rp-a (10.0.0.1) and
# rp-b (10.0.0.2), joined by a veth pair; the start's setting wifi.ip makes Robolectric's Wi-Fi
# service report that address, so that the program's UDP broadcast discovery and its port 8714
# work as they are. rp-a lists and waits; rp-b lists rp-a, connects, and both pass the setup and
# play. Needs root (ip netns). Builds once into $BUILD/a (default /tmp/two-players) and copies it
# to $BUILD/b, so that the two starts don't share a build folder; their walks go to
# $BUILD/a.txt and $BUILD/b.txt. HOST_WALK and JOIN_WALK replace the walks below; the start prints
# "game clock" in a game: on the client side it moves only with the host's clock ticks.
set -e
cd "$(dirname "$0")/../.."
B=${BUILD:-/tmp/two-players}

# the setup: both tap the start button (StartButton2); the serving side (the faster benchmark) is
# then asked for the save slot of the game, and takes the first (a tap there does nothing on the
# other side). One instance's walk ends before the other's, which then shows the lost connection.
START="tap StartButton2; frames 5; tap 200 200; frames 5"
HOST_WALK=${HOST_WALK:-"frames 30; tap MultiplayerButton; frames 5; tap WifiOption; wait 9000; frames 5;
wait 3000; frames 5; $START; wait 3000; frames 5; wait 2000; frames 60; wait 2000; frames 60"}
JOIN_WALK=${JOIN_WALK:-"frames 30; tap MultiplayerButton; frames 5; tap WifiOption; wait 4000; frames 5;
tap LevelSlotList 190 55; wait 2000; frames 5; wait 2000; frames 5; $START; wait 3000; frames 5;
wait 2000; frames 60; wait 2000; frames 60"}

mvn -o -q process-test-classes -Dbuild.dir="$B/a"
rm -rf "$B/b"
cp -a "$B/a" "$B/b"

down() {
	ip netns del rp-a 2>/dev/null || true
	ip netns del rp-b 2>/dev/null || true
}
down
trap down EXIT
ip netns add rp-a
ip netns add rp-b
ip link add rp-a0 netns rp-a type veth peer name rp-b0 netns rp-b
ip -n rp-a addr add 10.0.0.1/24 dev rp-a0
ip -n rp-b addr add 10.0.0.2/24 dev rp-b0
for n in a b; do
	ip -n rp-$n link set lo up
	ip -n rp-$n link set rp-${n}0 up
done

# the start's JVM is Maven's child: the setting reaches it through JAVA_TOOL_OPTIONS (START_OPTS
# adds more, e.g. -Drobolectric.logging=stdout for the program's log)
start() {
	ip netns exec rp-$1 env JAVA_TOOL_OPTIONS="-Dwifi.ip=$2/24 $START_OPTS" \
		mvn -o -q process-test-classes exec:exec@start -Dbuild.dir="$B/$1" -Dwalk="$3" >"$B/$1.txt" 2>&1
}
start a 10.0.0.1 "$HOST_WALK" &
A=$!
sleep 2
start b 10.0.0.2 "$JOIN_WALK" &
J=$!
wait $A || echo "rp-a's start failed: $B/a.txt"
wait $J || echo "rp-b's start failed: $B/b.txt"
echo "walks: $B/a.txt $B/b.txt"
