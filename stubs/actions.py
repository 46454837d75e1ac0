"""Stand-in for what a printer does with the control panel commands it is sent (over SNMP or HTTP):
the device state of stubs/device.py, as a dict that applies them when they are set.
  CancelJob=<id>  cancels the current job when <id> is state['CurrentJobId']: CurrentJobId becomes -1.
  Continue=1      the current job, waiting for the Continue button (JobWaiting 1), goes on (JobWaiting 0).
PauseResume (1 printing, 2 paused) and PrintPage (the special page asked for) are kept as they are set.
"""


class State(dict):
    def __setitem__(self, key, value):
        dict.__setitem__(self, key, value)
        if key == 'CancelJob' and str(value) == str(self.get('CurrentJobId')):
            dict.__setitem__(self, 'CurrentJobId', '-1')
        elif key == 'Continue' and str(value) == '1':
            dict.__setitem__(self, 'JobWaiting', '0')

    def update(self, values):
        for key, value in dict(values).items():
            self[key] = value
