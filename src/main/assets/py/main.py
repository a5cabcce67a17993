print('### System.MainIsRunning')
