"""Stand-in for the printer's alerts and e-mail alerts: the part of the device stand-in
(stubs/device.py) that serves them.

The device's alerts are state['alerts'], a list of alert codes (see
src/main/webapp/WEB-INF/devices/alertCodes.properties); raise or clear them from outside with
POST /stub/state {"alerts": [10003, 10008]} (an empty list clears them all).
  GET  /hp/device/alerts.xml     <alerts> with one <alert index="n"><code>c</code></alert> per alert.
  POST /hp/device/EmailAlerts.xml  the e-mail alert settings: the form fields update the state
                                 (the page shows them); with TestEmail, the test message the device
                                 would send is added to state['testMessages'] as
                                 {"to": [addresses], "server": SMTP server}.
The PML alert table (read through the PMLJNI stand-in) is served by stubs/pml.py.
"""
import urllib.parse

EMAIL = '/hp/device/EmailAlerts.xml'


def handle(handler, state, body=None):
    """Answers a request for one of the paths above (body: the POST body, None for GET); False for others."""
    path = handler.path_only()
    alerts = state.get('alerts', [])
    if path == '/hp/device/alerts.xml' and body is None:
        rows = ''.join('<alert index="%d"><code>%s</code></alert>' % (i + 1, c) for i, c in enumerate(alerts))
        handler.reply(200, ('<?xml version="1.0"?><alerts>%s</alerts>' % rows).encode(), 'text/xml')
    elif path == EMAIL and body is not None:
        fields = dict(urllib.parse.parse_qsl(body, keep_blank_values=True))
        if fields.pop('TestEmail', None) is not None:
            to = [fields.get('EmailAddr%d' % n) for n in range(1, 5) if fields.get('EmailAddr%d' % n)]
            state.setdefault('testMessages', []).append({'to': to, 'server': fields.get('SMTP_Server')})
        state.update(fields)
        handler.do_GET()
    else:
        return False
    return True
