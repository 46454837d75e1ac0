"""Stand-in for the printer's fax phone book: the part of the device stand-in (stubs/device.py)
that answers the Toolbox's phone book requests.

The phone book is state['phoneBook'], loaded at first use from <datadir>/phonebook.json (empty if
there is none): a list of {"id": n, "name": s, "number": s} and, for a group,
{"id": n, "name": s, "group": [member ids]}.
  GET  /hp/device/FaxPhoneBook.xml   <FaxPhoneBook> with one <SpeedDialEntry EntryID="n"> per
       entry: Name, FaxNumber and Group 0, or Group 1 and GroupEntries (100 hex digits; digit k
       holds entries 4k+1..4k+4, 4k+1 in its high bit).
  POST /hp/device/FaxPhoneBook.xml   the body {id~name~0~number}{id~name~1~<GroupEntries>}...
       replaces the phone book; the answer is as for GET.
"""
import json
import os
import re
from xml.sax.saxutils import escape

PATH = '/hp/device/FaxPhoneBook.xml'


def group_hex(members):
    digits = [0] * 100
    for m in members:
        digits[(m - 1) // 4] |= 8 >> ((m - 1) % 4)
    return ''.join('%X' % d for d in digits)


def group_members(hexdigits):
    return [4 * k + b + 1 for k, d in enumerate(hexdigits[:30]) for b in range(4) if int(d, 16) & (8 >> b)]


def handle(handler, state, datadir, body=None):
    """Answers a request for PATH (body: the POST body, None for GET); False for other paths."""
    if handler.path_only() != PATH:
        return False
    if 'phoneBook' not in state:
        name = os.path.join(datadir, 'phonebook.json')
        state['phoneBook'] = json.load(open(name, encoding='utf-8')) if os.path.isfile(name) else []
    if body is not None:
        state['phoneBook'] = [
            {'id': int(i), 'name': n, 'group': group_members(v)} if g == '1' else {'id': int(i), 'name': n, 'number': v}
            for i, n, g, v in re.findall(r'\{(\d+)~([^~]*)~([01])~([^}]*)\}', body)]
    xml = ['<?xml version="1.0" encoding="UTF-8"?>', '<FaxPhoneBook>']
    for e in state['phoneBook']:
        xml.append('<SpeedDialEntry EntryID="%d"><Name>%s</Name>' % (e['id'], escape(e['name'])))
        if 'group' in e:
            xml.append('<Group>1</Group><GroupEntries>%s</GroupEntries>' % group_hex(e['group']))
        else:
            xml.append('<FaxNumber>%s</FaxNumber><Group>0</Group>' % escape(e['number']))
        xml.append('</SpeedDialEntry>')
    xml.append('</FaxPhoneBook>')
    handler.reply(200, '\n'.join(xml).encode('utf-8'), 'text/xml')
    return True
