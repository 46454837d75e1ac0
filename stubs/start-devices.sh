#!/bin/sh
# Starts the stand-ins in the background, with the ports of src/main/resources/preferences.properties:
# five devices (stubs/device.py: 127.0.0.2 to 127.0.0.6 on DevicePort, SNMP on UDP SNMPPort, data
# stubs/devices/dev1, dev2, dev3 (SNMPv3 only: user admin, passphrase toolbox-admin), devpml (read
# through the PMLJNI stand-in) and dev4 (a Printer 2000, whose pages the synthesizer builds))
# and the status client (stubs/statusclient.py on 127.0.0.1:5226, handshake with the app on
# 127.0.0.1:StatusClientServerPort). Their process ids go to target/stubs.pids (stop: kill $(cat target/stubs.pids)).
cd "$(dirname "$0")/.." || exit 1
prop() { sed -n "s/^$1=//p" src/main/resources/preferences.properties; }
DEV_PORT=$(prop DevicePort)
SNMP_PORT=$(prop SNMPPort)
mkdir -p target
python3 stubs/device.py 127.0.0.2 "$DEV_PORT" stubs/devices/dev1 "$SNMP_PORT" &
echo $! > target/stubs.pids
python3 stubs/device.py 127.0.0.3 "$DEV_PORT" stubs/devices/dev2 "$SNMP_PORT" &
echo $! >> target/stubs.pids
python3 stubs/device.py 127.0.0.4 "$DEV_PORT" stubs/devices/dev3 "$SNMP_PORT" &
echo $! >> target/stubs.pids
python3 stubs/device.py 127.0.0.5 "$DEV_PORT" stubs/devices/devpml "$SNMP_PORT" &
echo $! >> target/stubs.pids
python3 stubs/device.py 127.0.0.6 "$DEV_PORT" stubs/devices/dev4 "$SNMP_PORT" &
echo $! >> target/stubs.pids
python3 stubs/statusclient.py 5226 127.0.0.1:"$(prop StatusClientServerPort)" 127.0.0.2:"$DEV_PORT" 127.0.0.3:"$DEV_PORT" 127.0.0.4:"$DEV_PORT" 127.0.0.5:"$DEV_PORT" 127.0.0.6:"$DEV_PORT" &
echo $! >> target/stubs.pids
