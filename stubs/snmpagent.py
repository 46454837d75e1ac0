"""Stand-in for a printer's SNMP agent: started by stubs/device.py (5th argument: the UDP port) on
the device's address; it answers GET, GETNEXT and SET from the device's in-memory state, the one
its HTTP side serves. stubs/snmp-objects.txt maps each OID to a state key and a type (i: INTEGER,
s: OCTET STRING); an OID whose key the state lacks does not exist.
  SNMPv1 / v2c: only with community state["snmpCommunity"] (no key: not answered).
  SNMPv3 (USM): user state["snmpV3User"], authNoPriv with HMAC-SHA-256 (usmHMAC192SHA256AuthProtocol) and passphrase
  state["snmpV3AuthPassphrase"]; an unknown user or a wrong digest gets the usmStats report.
"""
import hashlib
import hmac
import os
import socket
import threading
import time

OBJECTS = {}    # oid tuple -> (state key, type)
ENGINE_BOOTS = 1
START = time.time()


def tlv(tag, value):
    n = len(value)
    if n < 128:
        return bytes([tag, n]) + value
    size = n.to_bytes((n.bit_length() + 7) // 8, 'big')
    return bytes([tag, 0x80 | len(size)]) + size + value


def integer(tag, v):
    return tlv(tag, v.to_bytes(max(1, (v.bit_length() + 8) // 8), 'big', signed=True))


def oid_bytes(oid):
    out = bytes([oid[0] * 40 + oid[1]])
    for n in oid[2:]:
        b = [n & 0x7f]
        while n > 0x7f:
            n >>= 7
            b.insert(0, 0x80 | (n & 0x7f))
        out += bytes(b)
    return tlv(0x06, out)


def decode(data):
    """One TLV of data: (tag, value, rest); a constructed value is decoded to a list."""
    tag, n, i = data[0], data[1], 2
    if n & 0x80:
        n, i = int.from_bytes(data[2:2 + (n & 0x7f)], 'big'), 2 + (n & 0x7f)
    value, rest = data[i:i + n], data[i + n:]
    if tag & 0x20:
        items = []
        while value:
            t, v, value = decode(value)
            items.append((t, v))
        value = items
    elif tag == 0x02:
        value = int.from_bytes(value, 'big', signed=True)
    elif tag == 0x06:
        oid, n = [value[0] // 40, value[0] % 40], 0
        for b in value[1:]:
            n = (n << 7) | (b & 0x7f)
            if not b & 0x80:
                oid.append(n)
                n = 0
        value = tuple(oid)
    return tag, value, rest


def seq(*items):
    return tlv(0x30, b''.join(items))


def encode_value(key, kind, state):
    if kind == 'i':
        try:
            return integer(0x02, int(state[key]))
        except ValueError:
            return integer(0x02, 0)
    return tlv(0x04, str(state[key]).encode('utf-8'))


def varbinds(pdu_tag, bindings, state, v1):
    """The answer's (error status, error index, encoded bindings)."""
    out = []
    for i, (oid, (vtag, value)) in enumerate(bindings):
        if pdu_tag == 0xA1:
            later = sorted(o for o in OBJECTS if o > oid and OBJECTS[o][0] in state)
            if not later:
                if v1:
                    return 2, i + 1, None
                out.append(seq(oid_bytes(oid), tlv(0x82, b'')))
                continue
            oid = later[0]
        elif oid not in OBJECTS or OBJECTS[oid][0] not in state:
            if v1 or pdu_tag == 0xA3:
                return (2 if v1 else 6), i + 1, None
            out.append(seq(oid_bytes(oid), tlv(0x80, b'')))
            continue
        key, kind = OBJECTS[oid]
        if pdu_tag == 0xA3:
            state[key] = value if vtag == 0x02 else bytes(value).decode('utf-8', 'replace')
        out.append(seq(oid_bytes(oid), encode_value(key, kind, state)))
    return 0, 0, out


def answer_pdu(pdu_tag, pdu, state, v1):
    request_id, bindings = pdu[0][1], [(b[1][0][1], b[1][1]) for b in pdu[3][1]]
    status, index, out = varbinds(pdu_tag, bindings, state, v1)
    if out is None:
        out = [seq(oid_bytes(o), tlv(0x05, b'')) for o, _ in bindings]
    return tlv(0xA2, integer(0x02, request_id) + integer(0x02, status) + integer(0x02, index) + seq(*out))


def local_key(passphrase, engine_id):
    pw = passphrase.encode('utf-8')
    ku = hashlib.sha256((pw * (1048576 // len(pw) + 1))[:1048576]).digest()
    return hashlib.sha256(ku + engine_id + ku).digest()


def answer_v3(data, msg, state, engine_id):
    global_data, sec, scoped = msg[1][1], msg[2][1], msg[3][1]
    msg_id, flags = global_data[0][1], global_data[2][1][0]
    _, usm, _ = decode(sec)
    user, auth = usm[3][1], usm[4][1]
    pdu_tag, pdu = scoped[2]
    request_id = pdu[0][1]
    user_ok = user == state.get('snmpV3User', '').encode('utf-8') and 'snmpV3AuthPassphrase' in state
    report = None
    if usm[0][1] != engine_id:
        report = (1, 3, 6, 1, 6, 3, 15, 1, 1, 4, 0)   # usmStatsUnknownEngineIDs
    elif not user_ok:
        report = (1, 3, 6, 1, 6, 3, 15, 1, 1, 3, 0)   # usmStatsUnknownUserNames
    else:
        key = local_key(state['snmpV3AuthPassphrase'], engine_id)
        at = data.find(auth)
        zeroed = data[:at] + bytes(24) + data[at + 24:]
        if not flags & 1 or len(auth) != 24 or not hmac.compare_digest(auth, hmac.new(key, zeroed, 'sha256').digest()[:24]):
            report = (1, 3, 6, 1, 6, 3, 15, 1, 1, 5, 0)   # usmStatsWrongDigests
    if report:
        body = tlv(0xA8, integer(0x02, request_id) + integer(0x02, 0) + integer(0x02, 0)
                   + seq(seq(oid_bytes(report), integer(0x41, 1))))
    else:
        body = answer_pdu(pdu_tag, pdu, state, False)
    mark = os.urandom(24) if not report else b''
    usm_out = seq(tlv(0x04, engine_id), integer(0x02, ENGINE_BOOTS), integer(0x02, int(time.time() - START)),
                  tlv(0x04, user), tlv(0x04, mark), tlv(0x04, b''))
    out = seq(integer(0x02, 3), seq(integer(0x02, msg_id), integer(0x02, 65507), tlv(0x04, bytes([0 if report else 1])),
              integer(0x02, 3)), tlv(0x04, usm_out), seq(tlv(0x04, engine_id), tlv(0x04, b''), body))
    if mark:
        at = out.find(mark)
        digest = hmac.new(key, out[:at] + bytes(24) + out[at + 24:], 'sha256').digest()[:24]
        out = out[:at] + digest + out[at + 24:]
    return out


def answer(data, state, engine_id):
    _, msg, _ = decode(data)
    version = msg[0][1]
    if version == 3:
        return answer_v3(data, msg, state, engine_id)
    community = msg[1][1]
    if 'snmpCommunity' not in state or community != state['snmpCommunity'].encode('utf-8'):
        return None
    pdu_tag, pdu = msg[2]
    return seq(integer(0x02, version), tlv(0x04, community), answer_pdu(pdu_tag, pdu, state, version == 0))


def serve(sock, state, engine_id):
    while True:
        data, peer = sock.recvfrom(65535)
        try:
            out = answer(data, state, engine_id)
        except (IndexError, ValueError, TypeError):
            out = None
        if out:
            sock.sendto(out, peer)


def start(address, port, state):
    """Answers SNMP on address:port (UDP) from state, in a daemon thread."""
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'snmp-objects.txt'), encoding='utf-8') as f:
        for line in f:
            fields = line.split()
            if fields and not fields[0].startswith('#'):
                OBJECTS[tuple(int(n) for n in fields[0].split('.'))] = (fields[1], fields[2])
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((address, port))
    engine_id = b'\x80\x00\x1f\x88\x04' + address.encode()
    threading.Thread(target=serve, args=(sock, state, engine_id), daemon=True).start()
