#!/usr/bin/env python3
"""Stand-in for a printer (the device the Toolbox manages), on the loopback interface.

Command line:  python3 stubs/device.py <address> <port> <datadir> [<SNMP port>]
    e.g.       python3 stubs/device.py 127.0.0.2 5227 stubs/devices/dev1
It listens on <address>:<port> (an address of 127.0.0.0/8), keeps the printer's state in memory,
loaded from <datadir>/state.json, and answers each HTTP request, then closes the connection:
  GET <path>          <datadir>/pages<path> (query string ignored), with each {{name}} replaced by
                      state[name] (empty if absent); 404 if there is no such file.
                      /hp/device/identity.txt gives "model=", "connection=" and "friendlyNames="
                      (names separated by '|') lines: the Toolbox and the status-client stand-in
                      read it.
  POST <path>         form fields (application/x-www-form-urlencoded) update the state, then as GET.
  GET /stub/state     the state as JSON.
  POST /stub/state    a JSON object in the body updates the state; answers the new state.
  GET, POST /stub/pml its PML objects, read and written by the PMLJNI stand-in (stubs/pml.py).
It prints "device <address>:<port> ready" once it listens.
"""
import json
import os
import re
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import phonebook  # the fax phone book (stubs/phonebook.py)
import alerts  # the alerts and e-mail alerts (stubs/alerts.py)
import actions  # the control panel commands (stubs/actions.py)
import pml  # the PML objects, read and written through the PMLJNI stand-in (stubs/pml.py)

TYPES = {'.xml': 'text/xml', '.txt': 'text/plain', '.html': 'text/html', '.htm': 'text/html', '.LCDispatcher': 'text/html'}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def log_message(self, *args):
        pass

    def reply(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def path_only(self):
        return urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)

    def send_state(self):
        self.reply(200, json.dumps(STATE).encode(), 'application/json')

    def do_GET(self):
        path = self.path_only()
        if phonebook.handle(self, STATE, datadir):
            return
        if alerts.handle(self, STATE) or pml.handle(self, STATE):
            return
        if path == '/stub/state':
            return self.send_state()
        name = os.path.normpath(os.path.join(PAGES, path.lstrip('/')))
        if not name.startswith(PAGES) or not os.path.isfile(name):
            return self.reply(404, b'<html><body>Not Found</body></html>', 'text/html')
        with open(name, 'rb') as f:
            body = f.read()
        try:
            text = re.sub(r'\{\{(\w+)\}\}', lambda m: str(STATE.get(m.group(1), '')), body.decode('utf-8'))
            body = text.encode('utf-8')
        except UnicodeDecodeError:
            pass
        self.reply(200, body, TYPES.get(os.path.splitext(name)[1], 'application/octet-stream'))

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        if phonebook.handle(self, STATE, datadir, data):
            return
        if alerts.handle(self, STATE, data) or pml.handle(self, STATE, data):
            return
        if self.path_only() == '/stub/state':
            STATE.update(json.loads(data or '{}'))
            return self.send_state()
        STATE.update(dict(urllib.parse.parse_qsl(data, keep_blank_values=True)))
        self.do_GET()


if __name__ == '__main__':
    address, port, datadir = sys.argv[1], int(sys.argv[2]), sys.argv[3]
    PAGES = os.path.abspath(os.path.join(datadir, 'pages'))
    with open(os.path.join(datadir, 'state.json'), encoding='utf-8') as f:
        STATE = actions.State(json.load(f))
    if len(sys.argv) > 4:  # the SNMP agent (stubs/snmpagent.py) on UDP port argv[4], same state
        import snmpagent; snmpagent.start(address, int(sys.argv[4]), STATE)
    server = ThreadingHTTPServer((address, port), Handler)
    server.daemon_threads = True
    print('device %s:%d ready' % (address, port), flush=True)
    server.serve_forever()
