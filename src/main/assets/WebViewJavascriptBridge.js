// The page side of the app's JavaScript bridge (BridgeWebView injects it when a page has loaded).
// A page calls native handlers with WebViewJavascriptBridge.callHandler(name, data, callback) and
// offers its own with registerHandler(name, function (data, responseCallback) {...}); it may wait
// for the "WebViewJavascriptBridgeReady" event on document.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;

    function send(message, callback) {
        if (callback) {
            var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        window.NativeBridge.send(JSON.stringify(message));
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, callback) {
            send({handlerName: handlerName, data: data === undefined ? null : data}, callback);
        },
        _handleMessageFromNative: function (message) {
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (!handler) {
                return;
            }
            handler(message.data, function (responseData) {
                if (message.callbackId) {
                    send({responseId: message.callbackId, responseData: responseData === undefined ? null : responseData});
                }
            });
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady', false, false);
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
