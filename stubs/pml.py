"""Stand-in for the printer's PML side (PML, the printer's management language): the part of the
device stand-in (stubs/device.py) that the PMLJNI stand-in (stubs/pmljni/PMLJNI.c) talks to.
Its objects are those of stubs/pml-objects.txt (PML OID, state key, type), read from and written
to the device's in-memory state, the one its HTTP side and SNMP agent serve (an OID whose key the
state lacks does not exist), and its alert table: 2.18.1.1.7.<n> (type 2, an integer) = the n-th
code of state['alerts'] (see stubs/alerts.py).
  GET  /stub/pml   the objects, one a line "oid type value" (OIDs without a leading dot).
  POST /stub/pml   "oid value": sets the object to value (the state's actions apply, see
                   stubs/actions.py); 404 if there is no such object.
"""
import os

OBJECTS = {}    # oid -> (state key, type)
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'pml-objects.txt'), encoding='utf-8') as f:
    for line in f:
        fields = line.split()
        if fields and not fields[0].startswith('#'):
            OBJECTS[fields[0]] = (fields[1], fields[2])


def handle(handler, state, body=None):
    """Answers a request for /stub/pml (body: the POST body, None for GET); False for other paths."""
    if handler.path_only() != '/stub/pml':
        return False
    if body is None:
        rows = ''.join('%s %s %s\n' % (oid, t, state[key]) for oid, (key, t) in OBJECTS.items() if key in state)
        rows += ''.join('2.18.1.1.7.%d 2 %s\n' % (i + 1, c) for i, c in enumerate(state.get('alerts', [])))
        handler.reply(200, rows.encode(), 'text/plain')
        return True
    oid, _, value = body.partition(' ')
    key = OBJECTS.get(oid.lstrip('.'), (None, None))[0]
    if key in state:
        state[key] = value
        handler.reply(200, b'', 'text/plain')
    else:
        handler.reply(404, b'no such object', 'text/plain')
    return True
