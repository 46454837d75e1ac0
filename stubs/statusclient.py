#!/usr/bin/env python3
"""Stand-in for the status client (the native program on a client machine that finds the devices
and talks to the Toolbox's StatusClientServer). Formats: see StatusClientServer.java.

Command line:  python3 stubs/statusclient.py <listenPort> <appHost:statusServerPort> <deviceAddress:port> ...
    e.g.       python3 stubs/statusclient.py 5226 127.0.0.1:5228 127.0.0.2:5227 127.0.0.3:5227
- Handshake: connects to the app's StatusClientServer (retrying each second until the app listens,
  which it does from the first home page request or the start of its client manager), sends
  "SupportsStatusAlerts|true\\n" then <listenPort> as 4 bytes (most significant first), shuts its
  output down and waits for the app to close; then prints "handshake done".
- Listens on 127.0.0.1:<listenPort> (it prints "statusclient <listenPort> ready"). Each request is
  one line ("Enumerate"); the reply is "SupportsStatusAlerts|true" and one line
  "Device|address|port|connection|model|friendly name|..." for each given device that answers
  GET /hp/device/identity.txt (a device that does not answer is not listed); then it closes.
"""
import socket
import socketserver
import struct
import sys
import threading
import time
import urllib.request


def identity(device):
    try:
        with urllib.request.urlopen('http://%s/hp/device/identity.txt' % device, timeout=3) as r:
            lines = r.read().decode('utf-8').splitlines()
    except OSError:
        return None
    return dict(line.split('=', 1) for line in lines if '=' in line)


def reply():
    out = ['SupportsStatusAlerts|true']
    for device in DEVICES:
        ident = identity(device)
        if ident:
            address, port = device.rsplit(':', 1)
            names = [n for n in ident.get('friendlyNames', '').split('|') if n]
            out.append('|'.join(['Device', address, port, ident.get('connection', 'Network'),
                                 ident.get('model', '')] + names))
    return '\n'.join(out) + '\n'


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        self.rfile.readline()
        self.wfile.write(reply().encode('utf-8'))


def handshake(app):
    host, port = app.rsplit(':', 1)
    while True:
        try:
            with socket.create_connection((host, int(port)), timeout=5) as s:
                s.sendall(b'SupportsStatusAlerts|true\n' + struct.pack('>I', LISTEN_PORT))
                s.shutdown(socket.SHUT_WR)
                while s.recv(1024):
                    pass
            print('handshake done', flush=True)
            return
        except OSError:
            time.sleep(1)


if __name__ == '__main__':
    LISTEN_PORT, APP, DEVICES = int(sys.argv[1]), sys.argv[2], sys.argv[3:]
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    server = socketserver.ThreadingTCPServer(('127.0.0.1', LISTEN_PORT), Handler)
    server.daemon_threads = True
    print('statusclient %d ready' % LISTEN_PORT, flush=True)
    threading.Thread(target=handshake, args=(APP,), daemon=True).start()
    server.serve_forever()
