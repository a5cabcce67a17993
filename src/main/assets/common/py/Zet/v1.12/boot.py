# Version: 1
import machine

def turnoff_pins():
    for n in (0, 2, 4, 5, 12, 13, 14, 15):
        machine.Pin(n, machine.Pin.OUT).value(0)

print('### System.Started')
