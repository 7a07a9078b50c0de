// STAND-IN for the browser-side script library of the smartweb2 views, which is not part of this
// repository. It only defines the globals that the generated page script calls, so that a page's
// script runs without error: every object keeps the values given to its setX(..) methods (readable
// again with getX()) and the items given to its addX(..) methods, and does nothing else (no
// rendering, no events, no RPC). Served by /dorado/smartweb2.loadRes.d?res=/client-standin.js
// (listed in the example's javascript-lib.xml).

function __StandIn(type) {
	var target = { _type: type, _props: {}, _items: [] };
	return new Proxy(target, {
		get: function (t, name) {
			if (name in t || typeof name !== "string") return t[name];
			var prop = name.charAt(3).toLowerCase() + name.substring(4);
			if (name == "setMasterLink") {
				// setMasterLink(master, masterKeyFields, detailKeyParameters) returns the link.
				return function () {
					t._props.masterLink = __StandIn("MasterLink");
					t._props.masterLink._arguments = Array.prototype.slice.call(arguments);
					return t._props.masterLink;
				};
			}
			if (/^set[A-Z]/.test(name)) {
				return function (value) { t._props[prop] = value; };
			}
			if (/^get[A-Z]/.test(name)) {
				return function () { return t._props[prop]; };
			}
			if (/^add[A-Z]/.test(name)) {
				// addColumn, addColumnGroup, addField, addParameter, addDatasetInfo, addTab,
				// addGroup, addValidator, addCommand: keeps the item (or a new one) and returns it.
				return function (item) {
					if (item === null || typeof item !== "object") item = __StandIn(name.substring(3));
					t._items.push(item);
					return item;
				};
			}
			return undefined;
		}
	});
}

var __standInComponents = {};

function __standInKey(id, namespace) {
	return (namespace ? namespace + "$" : "") + id;
}

// $$c(type, namespace, id[, ext..]): creates a component.
function $$c(type, namespace, id) {
	var component = __StandIn(type);
	component._id = id;
	component._namespace = namespace;
	component.parameters = __standInOnce(component, "_parameters");
	component.properties = __standInOnce(component, "_properties");
	component.getFrame = __standInOnce(component, "_frame");
	__standInComponents[type == "ViewModel" ? "ViewModel:" + (namespace || "") : __standInKey(id, namespace)] = component;
	return component;
}

function __standInOnce(owner, key) {
	return function () {
		if (!owner[key]) owner[key] = __StandIn(key);
		return owner[key];
	};
}

// $$e(object, eventName, handler): keeps the handler.
function $$e(object, name, handler) {
	object._props["event:" + name] = handler;
}

function getViewModel(namespace) {
	return __standInComponents["ViewModel:" + (namespace || "")];
}

function getDataset(id, namespace) {
	return __standInComponents[__standInKey(id, namespace)];
}

function getControl(id, namespace) {
	return __standInComponents[__standInKey(id, namespace)];
}

function __standInClass(type) {
	return function () {
		var object = __StandIn(type);
		object._arguments = Array.prototype.slice.call(arguments);
		return object;
	};
}

var Tab = __standInClass("Tab");
var FrameTab = __standInClass("FrameTab");
var DefaultOutlookBarGroup = __standInClass("DefaultOutlookBarGroup");
var MenuOutlookBarGroup = __standInClass("MenuOutlookBarGroup");
var RequiredValidator = __standInClass("RequiredValidator");
var ListValidator = __standInClass("ListValidator");
var PatternValidator = __standInClass("PatternValidator");
var LengthValidator = __standInClass("LengthValidator");
var RangeValidator = __standInClass("RangeValidator");
var CustomValidator = __standInClass("CustomValidator");

var DropDown = { closeFrame: function (record) { } };

function __initFormElementRenderer(id) {
}

function __initLayout() {
}
